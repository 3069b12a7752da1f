package com.obvador.app.platform.view.main.forceupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvador.app.platform.model.PoqAppCloudSettings;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.common.ProgressImageView;

import sdk.retail.client.core.R;
import sdk.retail.client.core.util.StoreLauncher;

/**
 * Activity to block a user from using an app if an update needs to be installed.
 */
public class ForceUpdateActivity extends BaseActivity {

    /**
     * Button to start the update.
     */
    private Button updateButton;

    /**
     * ImageView which to display an update image.
     */
    private ProgressImageView progressImageView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_force_update);
        bindViews();
        setupUpdateButton();
        loadUpdateImage();
    }

    /**
     * Initializes the UI components.
     */
    private void bindViews() {

        updateButton = (Button) findViewById(R.id.activity_force_update_button);
        progressImageView = (ProgressImageView)
                findViewById(R.id.activity_force_update_progress_image_view);
    }

    /**
     * Setup the update button.
     */
    private void setupUpdateButton() {

        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The activity is not finished here, so returning from the store without updating
                // shows this screen again.
                StoreLauncher.openStore(ForceUpdateActivity.this);
            }
        });
    }

    /**
     * Load the image to be displayed on the update screen.
     */
    private void loadUpdateImage() {

        // The image view fills its parent in both directions, and CENTER_CROP fills that area by
        // cropping whichever sides do not fit the image's aspect ratio.
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        progressImageView.setLayoutParams(lp);
        progressImageView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        // The image address comes from the cloud setting named by forceUpdateUrl_Android.
        String url = PoqAppCloudSettings.getInstance().getString(R.string.forceUpdateUrl_Android);
        progressImageView.loadImage(url, null);
    }

    /**
     * Creates Intent from ForceUpdateActivity.
     *
     * @param context A Context
     * @return A activity intent
     */
    public static Intent createIntent(final Context context) {

        return new Intent(context, ForceUpdateActivity.class);
    }
}
