/*
 * Shows a full-screen viewer for groups of stories, with one progress bar per story in the current
 * group and a card image per story. StoryPager owns navigation and reports changes through
 * onStoryChanged, onGroupChanged and resumePage, and each change resets the bars, reloads the
 * image and refreshes the title and action. A story's timer starts only after its image load
 * finishes or fails, which sets storyReady. Holding the screen pauses an auto-play story, and
 * swiping up runs its action: a web link, a video, a category listing, or a product detail or
 * listing. The listing and detail are shown as fragments whose dismissal events decide when the
 * story resumes.
 */
package com.obvador.app.platform.view.stories;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.obvador.app.platform.model.PoqAppCloudSettings;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.common.ProgressImageView;
import com.obvador.app.platform.view.common.SwipeBackLayout;
import com.obvador.platform.core.ui.ContextHelper;
import com.shop.platform.core.AppComponent;
import com.shop.platform.core.R;
import com.shop.platform.core.data.analytics.StoriesAnalytics;
import com.shop.platform.core.data.category.repository.CardRepository;
import com.shop.platform.core.data.network.QueryOptions;
import com.shop.platform.core.data.repository.StoryRepository;
import com.shop.platform.core.data.stories.model.Story;
import com.shop.platform.core.data.stories.model.StoryGroup;
import com.shop.platform.core.data.stories.model.StorySlide;
import com.shop.platform.core.util.CollectionUtils;
import com.obvador.app.platform.config.FeatureToggles;
import client.shop.sdk.main.util.DialogUtils;
import platform.core.shared.app.data.product.model.Product;
import sdk.retail.client.core.domain.analytics.event.custom.EventTracker;
import shop.mobile.app.platform.navigation.LinkNavigator;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class StoriesActivity extends BaseActivity implements SwipeBackLayout.SwipeBackListener, StoryPager.StoryPagerListener, HasSupportFragmentInjector {

    /**
     * Intent extra keys. ARG_START_POSITION is also the key for the group index returned in the
     * activity result.
     */
    private final static String ARG_SOURCE_STORY_LIST = "stories";
    private final static String ARG_START_POSITION = "currentStoryPosition";

    /**
     * Values matched against Story.getType() with equals, so the match is case-sensitive. SIMPLE
     * marks a story that has no action.
     */
    private final static String VIDEO = "Video";
    private final static String CATEGORY = "Category";
    private final static String PRODUCT = "Product";
    private final static String URL = "Weblink";
    private final static String SIMPLE = "Default";

    private Toolbar toolbar;
    private ProgressImageView cardImage;
    private View thumbnailContainer;
    private ProgressImageView thumbnailImage;
    private CircleImageView circularThumbnail;
    private TextView titleView;
    private View goBackView;
    private View goForwardView;
    private View bottomShadow;
    private LinearLayout progressContainer;

    private TextView actionTextView;
    /**
     * Non-null only while the product listing fragment is open; onListingClosed clears it. Results
     * that arrive after that are dropped.
     */
    StoryFragment storyFragment;

    /**
     * Non-null only while the product detail fragment is open. onResume checks it and the listing
     * fragment so it does not resume the story behind an open fragment.
     */
    StoryDetailFragment storyFragmentDetail;
    private StoryPager storyPager;
    private List<StoryGroup> storyGroups;
    private int currentGroupIndex;
    private int currentStoryIndex;
    private boolean paused;
    private SwipeBackLayout swipeBackLayout;
    private ImageView backgroundImage;
    /**
     * False from the start of a card image load until the load succeeds or fails. Actions and
     * touch-release resumes are ignored while it is false.
     */
    boolean storyReady = false;
    /**
     * Touch state for the current gesture, reset on ACTION_DOWN. pullingBack is set by
     * onSwipeProgress while SwipeBackLayout is being dragged.
     */
    private long touchDownTime;
    private boolean swipedUp;
    private boolean pullingBack;
    private float touchDownY;
    private float touchCurrentY;

    @Inject
    StoryRepository storyRepository;

    @Inject
    CardRepository cardRepository;

    @Inject
    StoriesAnalytics storyAnalytics;

    @Inject
    EventTracker eventTracker;

    @Inject
    DispatchingAndroidInjector<Fragment> fragmentInjector;

    @Inject
    LinkNavigator linkNavigator;

    /**
     * Holds one progress view per story of the current group, in story order. Indexes into it are
     * story indexes, so it must be rebuilt whenever the group changes.
     */
    private List<StoryProgressView> storyProgressViews = new ArrayList<>();

    /**
     * The list is cast to Serializable, so the caller must pass a List implementation that is
     * serializable or the cast throws ClassCastException. startGroupIndex selects the group, and
     * its story index starts wherever StoryPager begins it.
     */
    public static Intent newIntent(Context context, List<StoryGroup> storyGroups, int startGroupIndex) {
        Intent i = new Intent(context, StoriesActivity.class);
        i.putExtra(ARG_SOURCE_STORY_LIST, (Serializable) storyGroups);
        i.putExtra(ARG_START_POSITION, startGroupIndex);
        return i;
    }

    @Override
    public void onStoryChanged(final int position, boolean auto) {
        // Called by StoryPager within the same group. auto is true when the previous story's timer
        // ran out, which selects the "autoOpen" event name.
        currentStoryIndex = position;

        updateProgressBars();
        loadCardImage();
        updateTitleAndAction();
        trackOpen(auto);
    }

    private void trackOpen(boolean auto) {
        track(auto ? "autoOpen" : "open");
    }

    @Override
    public void onGroupChanged(final int newGroupIndex, final int storyIndex, boolean auto) {
        // Unlike onStoryChanged, this also rebuilds the bars for the new group's story count. It
        // refreshes the header, records the group as viewed and updates keep-screen-on.
        currentGroupIndex = newGroupIndex;
        currentStoryIndex = storyIndex;

        // clearProgressBars must run before setupProgressBars, because setupProgressBars appends to
        // storyProgressViews. Views left over from the old group would shift every index used by
        // start, pause and resume.
        clearProgressBars();
        setupProgressBars();
        loadCardImage();
        updateTitleAndAction();
        refreshHeader();
        logStoryView();
        updateKeepScreenOn();
        if (auto) {
            storyAnalytics.trackStoryAutoOpened(currentGroup().getTitle());
        } else {
            storyAnalytics.trackStoryOpened(currentGroup().getTitle());
        }
        trackOpen(auto);
    }

    @Override
    public void onSwipeProgress(float scrollX, float progress) {
        // Fades the dimmed background as the view is dragged. For example, progress 0.3 sets alpha
        // 0.7. The flag tells ACTION_UP that this touch was a pull-back rather than a hold.
        pullingBack = true;
        backgroundImage.setAlpha(1 - progress);
    }

    @Override
    public void onCloseRequested() {
        dismiss();
    }

    // Holding pauses the story; releasing resumes it, and a quick swipe up opens the story's action.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Groups without auto-play have no timer to pause, so touches go straight to the views.
        if (!currentGroup().isAutoPlay()) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownY = ev.getY();
                swipedUp = false;
                pullingBack = false;
                touchDownTime = System.currentTimeMillis();
                pauseStory();
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                touchCurrentY = ev.getY();
                // Counts as a swipe up only when the finger is more than 50 px above the down
                // point. For example, down at y=800 and moving to y=740 (60 px up) sets swipedUp,
                // but moving to 760 (40 px) does not. Once set, it stays set for this gesture.
                if (Math.abs(touchCurrentY - touchDownY) > 50 && touchCurrentY < touchDownY) {
                    swipedUp = true;
                }

                long nDelta = System.currentTimeMillis() - touchDownTime;

                // After a 500 ms hold that has not started a pull-back, pull-to-back is turned off
                // so that the hold cannot turn into a close. It is turned back on when the touch
                // is released.
                if (!pullingBack && nDelta >= 500) {
                    swipeBackLayout.setEnablePullToBack(false);
                }
            }
            break;

            // Pull-to-back is always turned back on here, because the 500 ms check during
            // ACTION_MOVE may have turned it off.
            case MotionEvent.ACTION_UP: {
                swipeBackLayout.setEnablePullToBack(true);
                // If the image is still loading, nothing is resumed here; resumeStory starts the
                // timer when the load ends.
                if (storyReady) {

                    if (pullingBack) {
                        showCurrentPage();
                    } else {
                        long nDelta = System.currentTimeMillis() - touchDownTime;

                        // A long hold only resumes the story. Returning true keeps the release
                        // from reaching the back and forward tap views, so a hold never changes
                        // story.
                        if (nDelta >= 500) {
                            showCurrentPage();
                            swipeBackLayout.setEnablePullToBack(true);
                            return true;
                        } else if (swipedUp) {
                            if (!currentStory().getType().equals(SIMPLE)) {
                                performAction();
                            } else {
                                showCurrentPage();
                            }
                            return true;
                        }
                    }
                }
            }
            break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. setContentView must run before bindViews because the views come from
        // the inflated layout. readIntentExtras must run before the StoryPager is built, and
        // setupAll needs both storyGroups and storyPager.
        fullScreen = true;
        super.onCreate(savedInstanceState);

        enterFullScreen();
        setContentView(R.layout.activity_stories);
        bindViews();
        setupToolbar();
        readIntentExtras();
        storyPager = new StoryPager(storyGroups, currentGroupIndex, this);

        setupAll();
        storyAnalytics.trackStoryOpened(currentGroup().getTitle());
        track("open");
    }

    private void updateKeepScreenOn() {
        // The screen stays on only while an auto-play group is showing, so its timers can run
        // without the display sleeping.
        if (currentGroup().isAutoPlay()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void logStoryView() {
        AppComponent.getInstance().getViewedStoriesStore().markViewed(currentGroup().getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stories, menu);
        menu.findItem(R.id.activity_stories_close_action_button).setIcon(closeIcon());
        return true;
    }

    @Override
    protected void onDestroy() {
        // Each progress view is released before its views are detached.
        for (StoryProgressView storyProgressView : storyProgressViews) {
            storyProgressView.release();
        }

        progressContainer.removeAllViews();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.activity_stories_close_action_button) {
            dismiss();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        pauseStory();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes only when onPause paused the story, the image has finished loading and no
        // fragment is open. When a fragment is open, its dismissal handler resumes the story
        // instead.
        if (paused && storyReady && storyFragmentDetail == null && storyFragment == null) {
            showCurrentPage();
        }

        paused = false;
    }

    private void updateProgressVisibility() {
        // The bars are shown for any auto-play group, and for a manual group with two or more
        // stories. A single manual story has no bars.
        if (currentGroup().isAutoPlay() || storyCount() >= 2) {
            progressContainer.setVisibility(View.VISIBLE);
        } else {
            progressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The result is set before onBackPressed so the caller receives the group the user ended
        // on.
        storyAnalytics.trackDismiss(currentGroup().getTitle(), currentStory().getName());
        track("dismiss");
        putResult();
        onBackPressed();
    }

    private void putResult() {
        Intent i = new Intent();
        i.putExtra(ARG_START_POSITION, currentGroupIndex);
        setResult(RESULT_OK, i);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void readIntentExtras() {
        // The cast is unchecked. If the start position extra is missing, the index defaults to 0.
        storyGroups = (List<StoryGroup>) getIntent().getSerializableExtra(ARG_SOURCE_STORY_LIST);
        currentGroupIndex = getIntent().getIntExtra(ARG_START_POSITION, 0);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.activity_stories_toolbar);
        cardImage = findViewById(R.id.activity_stories_card_image_view);
        thumbnailContainer = findViewById(R.id.stories_thumbnail_image_view_container);
        thumbnailImage = findViewById(R.id.activity_stories_thumbnail_image_view);
        circularThumbnail = findViewById(R.id.activity_stories_circular_thumbnail_image_view);
        titleView = findViewById(R.id.activity_stories_title_text_view);
        goBackView = findViewById(R.id.activity_stories_go_back_view);
        goForwardView = findViewById(R.id.activity_stories_go_forward_view);
        bottomShadow = findViewById(R.id.activity_stories_bottom_shadow);
        progressContainer = findViewById(R.id.activity_stories_progress_indicator_container);
        actionTextView = findViewById(R.id.activity_stories_action_text_view);
    }

    private void setupActionListener() {
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAction();
            }
        });
    }

    private void performAction() {

        // No action runs while the card image is loading. A SIMPLE story, or a type that matches
        // no case, does nothing.
        if (!storyReady) {
            return;
        }

        switch (currentStory().getType()) {
            case URL: {
                openWebLink();
                break;
            }
            case CATEGORY: {
                openCategory();
                break;
            }

            case PRODUCT: {
                openProduct();
                break;
            }

            case VIDEO: {
                openVideo();
                break;
            }
        }
    }

    /**
     * Appends to progressContainer and storyProgressViews, so callers rebuilding for a new group
     * must call clearProgressBars first.
     */
    private void setupProgressBars() {

        updateProgressVisibility();

        for (Story story : currentGroup().getStories()) {
            // When a story's bar completes, the pager advances with auto set to true. That reports
            // the change as automatic and tracks "autoOpen".
            StoryProgressView storyProgressView = new StoryProgressView(this, progressContainer, story, currentGroup().isAutoPlay(), new StoryProgressView.ProgressListener() {
                @Override
                public void onFinished() {
                    storyPager.goNext(true);
                }
            });

            progressContainer.addView(storyProgressView.getView());
            storyProgressViews.add(storyProgressView);
        }
        // Sets the finished and unstarted states at once; the current bar is started later by
        // resumeStory.
        updateProgressBars();
    }

    private void updateTitleAndAction() {
        if (currentStory().getType().equals(SIMPLE)) {
            bottomShadow.setVisibility(View.GONE);
            actionTextView.setVisibility(View.GONE);
        } else {
            bottomShadow.setVisibility(View.VISIBLE);
            actionTextView.setVisibility(View.VISIBLE);

            // The action text is upper-cased for display. The content description carries the
            // story type, not the visible text.
            actionTextView.setText(currentStory().getActionText().toUpperCase());
            actionTextView.setContentDescription(currentStory().getType());
        }
    }

    private void loadListingProducts() {
        // Loads products by the names of the current story's slides. The result is used only if
        // the listing is still open, and a failure closes the listing and shows an error dialog.
        Disposable disposable = storyRepository.getProducts(productNames())
                .subscribe(result -> {
                    if (storyFragment != null) {
                        if (result.isSuccessful()) {
                            storyFragment.showProducts(result.getData());
                        } else {
                            storyFragment.dismiss();
                            DialogUtils.show(StoriesActivity.this, R.string.title_error, result.getErrorMessage(), R.string.action_ok);
                        }
                    }
                });
        disposables.add(disposable);
    }

    private void updateProgressBars() {
        // Bars before the current story are marked finished and the rest unstarted. For example,
        // with 4 stories and currentStoryIndex 2, bars 0 and 1 are finished while 2 and 3 are
        // unstarted, until resumeStory starts bar 2.
        for (int i = 0; i < storyCount(); i++) {
            if (i < currentStoryIndex) {
                storyProgressViews.get(i).setFinished();
            } else {
                storyProgressViews.get(i).setUnstarted();
            }
        }
    }

    private int storyCount() {
        return currentGroup().getStories().size();
    }

    private StoryGroup currentGroup() {
        // Indexes are not range-checked here; the values come from the intent and from StoryPager
        // callbacks.
        return storyGroups.get(currentGroupIndex);
    }

    private Story currentStory() {
        return currentGroup().getStories().get(currentStoryIndex);
    }

    private void setupAll() {
        // Runs once from onCreate. Group changes repeat only the parts that depend on the group,
        // through onGroupChanged.
        setupCloseListener();
        setupForwardListener();
        setupProgressBars();
        setupCardImage();
        setupTitle();
        updateTitleAndAction();
        setupActionListener();
        logStoryView();
        updateKeepScreenOn();
    }

    private void loadThumbnail() {
        // A feature toggle chooses the thumbnail view: Glide loads the URL into the circular view,
        // or ProgressImageView loads it into the rectangular one.
        if (isCircularThumbnail()) {
            Glide.with(this)
                    .load(currentGroup().getThumbnailUrl())
                    .into(circularThumbnail);
        } else {
            thumbnailImage.loadImage(currentGroup().getThumbnailUrl(), null);
        }
    }

    private void loadCardImage() {
        // Cleared first so touches and actions wait for the new image. Failure also resumes, so a
        // broken image cannot stall an auto-play group.
        storyReady = false;
        cardImage.loadImage(currentStory().getImageUrl(), new ProgressImageView.Callback() {
            @Override
            public void onLoaded() {
                resumeStory();
            }

            @Override
            public void onFailed() {
                resumeStory();
            }
        });
    }

    private void resumeStory() {
        storyReady = true;
        // While the activity is in the background, this only marks the story ready; onResume then
        // starts it through showCurrentPage.
        if (!paused) {
            storyProgressViews.get(currentStoryIndex).start();
        }
    }

    private void pauseStory() {
        storyProgressViews.get(currentStoryIndex).pause();
    }

    @Override
    public void resumePage(int position) {
        // StoryPager calls this to run the bar at the given position again from its beginning.
        storyProgressViews.get(position).restart();
    }

    private List<String> productNames() {
        List<String> names = new ArrayList<>();

        for (StorySlide product : currentStory().getProducts()) {
            names.add(product.getName());
        }

        return names;
    }

    private void setupForwardListener() {
        goForwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual forward tap passes auto as false, so the change is tracked as "open"
                // rather than "autoOpen".
                storyPager.goNext(false);
            }
        });
    }

    private void setupCloseListener() {
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goBackView listener steps the pager back; it does not close the activity.
                storyPager.goBack();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Wraps every layout set on this activity in a SwipeBackLayout placed over a dimmed
        // background. This is what allows the drag-to-close gesture and the fade in
        // onSwipeProgress.
        super.setContentView(createContentView());
        View v = LayoutInflater.from(this).inflate(layoutResID, null);
        swipeBackLayout.addView(v);
    }

    private View createContentView() {
        RelativeLayout contentView = new RelativeLayout(this);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setOnSwipeBackListener(this);
        backgroundImage = new ImageView(this);
        // The image is added first, so it sits behind swipeBackLayout in the RelativeLayout.
        backgroundImage.setBackgroundColor(ContextCompat.getColor(this, R.color.black_50));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(backgroundImage, params);
        contentView.addView(swipeBackLayout);
        return contentView;
    }

    private void setupCardImage() {
        cardImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        cardImage.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        loadCardImage();
    }

    private void setupThumbnail() {
        if (isCircularThumbnail()) {
            thumbnailContainer.setVisibility(View.GONE);
            circularThumbnail.setVisibility(View.VISIBLE);
        } else {
            // The story_thumbnail_height dimension is used as the width, and the height comes from
            // the remote setting. For example, a width of 100 px with a ratio of 1.5 gives an
            // image size of 100 x 150.
            final int width = getResources().getDimensionPixelSize(R.dimen.story_thumbnail_height);
            final float ratio = PoqAppCloudSettings.getInstance().getFloat(R.string.appStoriesCarouselImageRatio);
            thumbnailImage.setImageSize(width, (int) (width * ratio));
            thumbnailImage.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnailContainer.setVisibility(View.VISIBLE);
            circularThumbnail.setVisibility(View.GONE);
        }
        loadThumbnail();
    }

    private void setupTitle() {
        setupThumbnail();
        titleView.setText(currentGroup().getTitle());
    }

    /**
     * Reloads the image and title for a new group but keeps the visibility and size set up once by
     * setupThumbnail.
     */
    private void refreshHeader() {
        loadThumbnail();
        titleView.setText(currentGroup().getTitle());
    }

    private void clearProgressBars() {
        // Releases every bar, then removes the views and empties the list, so setupProgressBars
        // starts from index 0.
        for (StoryProgressView storyProgressView : storyProgressViews) {
            storyProgressView.release();
        }

        progressContainer.removeAllViews();
        storyProgressViews.clear();
    }

    private void showCurrentPage() {
        // Continues the paused bar of the current story.
        storyProgressViews.get(currentStoryIndex).resume();
    }

    private boolean isSingleItem() {
        return currentStory().getProducts().size() == 1;
    }

    private void openCategory() {

        // This listing is built from the story's category ID. Its product clicks open the detail
        // fragment, and its dismissal clears the field and resumes the story.
        storyFragment = StoryFragment.create(currentStory().getType(), currentStory().getName(), currentStory().getCategoryId());
        disposables.addAll(
                storyFragment
                        .productClicks()
                        .subscribe(this::onProductClicked),
                storyFragment.dismissals().subscribe(unit -> onListingClosed())
        );
        storyFragment.show(getSupportFragmentManager(), storyFragment.getTag());

        storyAnalytics.trackCategorySwipe(currentGroup().getTitle(), currentStory().getName());
        track("categorySwipe");
        // Loads only the first page of the category's products into the listing.
        loadCategoryProducts(currentStory().getCategoryId());
    }

    private void track(String eventName) {
        // Every custom event carries the current group title and story name, so it reflects the
        // story shown at the moment of the call.
        eventTracker.trackStoryEvent(eventName, currentGroup().getTitle(), currentStory().getName());
    }

    protected void openProductDetail(int productId, String productName) {
        // The detail fragment may open over the listing or on its own for a single-product story.
        // onFragmentClosed handles both cases.
        storyFragmentDetail = StoryDetailFragment.newInstance();

        disposables.add(storyFragmentDetail.dismissals().subscribe(unit -> onFragmentClosed()));

        storyFragmentDetail.show(getSupportFragmentManager(), storyFragmentDetail.getTag());

        loadProduct(productId, productName);
    }

    private void onFragmentClosed() {
        storyFragmentDetail = null;
        // If the listing is still open, it is told the detail closed and the story stays paused.
        // The story resumes only when no fragment is left.
        if (storyFragment != null) {
            storyFragment.onDetailClosed();
        } else {
            showCurrentPage();
        }
    }

    private void onListingClosed() {
        storyFragment = null;
        showCurrentPage();
    }

    private void loadProduct(int productId, String productName) {
        // The result is used only while the detail fragment is still open. A failure closes it and
        // shows an error dialog.
        Disposable disposable = storyRepository.getProduct(productId, productName)
                .subscribe(result -> {
                    if (storyFragmentDetail != null) {
                        if (result.isSuccessful()) {
                            storyFragmentDetail.showProduct(result.getData());
                        } else {
                            storyFragmentDetail.dismiss();
                            DialogUtils.show(StoriesActivity.this, R.string.title_error, result.getErrorMessage(), R.string.action_ok);
                        }
                    }
                });
        disposables.add(disposable);
    }

    private void loadCategoryProducts(int categoryId) {
        Disposable disposable = cardRepository.getProductList(categoryId, buildQueryOptions())
                .subscribe(result -> {
                    if (storyFragment != null) {
                        if (result.isSuccessful()) {
                            showCategoryProducts(result.getData().getProducts());
                        } else {
                            storyFragment.dismiss();
                            DialogUtils.show(StoriesActivity.this, R.string.title_error, result.getErrorMessage(), R.string.action_ok);
                        }
                    }
                });
        disposables.add(disposable);
    }

    private QueryOptions buildQueryOptions() {
        // Requests page 1 only; no further pages are loaded.
        QueryOptions.QueryOptionsBuilder builder = QueryOptions.builder();
        builder.setPage(1);
        return builder.build();
    }

    private void openProduct() {

        // A product story with no slides does nothing.
        if (CollectionUtils.isEmpty(currentStory().getProducts())) {
            return;
        }

        // Exactly one product opens its detail directly. Two or more open a listing that is loaded
        // by product names.
        if (isSingleItem()) {
            storyAnalytics.trackProductSwipe(currentGroup().getTitle(), currentStory().getName());
            track("pdpSwipe");
            StorySlide product = currentStory().getProducts().get(0);
            openProductDetail(product.getId(), product.getName());
        } else {
            openProductListing();
        }
    }


    private void openProductListing() {

        // Unlike openCategory, this listing has no category ID, and its products come from
        // loadListingProducts.
        storyFragment = StoryFragment.create(currentStory().getType(), currentStory().getName());
        disposables.addAll(
                storyFragment
                        .productClicks()
                        .subscribe(this::onProductClicked),
                storyFragment.dismissals().subscribe(unit -> onListingClosed())
        );
        storyFragment.show(getSupportFragmentManager(), storyFragment.getTag());

        storyAnalytics.trackProductListSwipe(currentGroup().getTitle(), currentStory().getName());

        track("plpSwipe");

        loadListingProducts();
    }

    private void onProductClicked(Product product) {
        // Opens the detail over the listing, which stays open beneath it.
        openProductDetail(product.getId(), product.getTitle());
    }

    private void openWebLink() {
        storyAnalytics.trackWebLinkSwipe(currentGroup().getTitle(), currentStory().getName());
        track("webViewSwipe");
        linkNavigator.openWebLink(currentStory().getWebLink());
    }

    private void openVideo() {
        storyAnalytics.trackVideoSwipe(currentGroup().getTitle(), currentStory().getName());
        track("videoSwipe");
        linkNavigator.openVideo(currentStory().getVideoUrl());
    }

    private void showCategoryProducts(List<Product> products) {
        // An empty result leaves the listing as it was, without products and without an error.
        if (CollectionUtils.isEmpty(products)) {
            return;
        }

        storyFragment.showProducts(products);
    }

    private Drawable closeIcon() {
        // The close icon is tinted with the on-dark color so it shows over the card image.
        return ContextHelper.getTintedDrawable(this, R.drawable.action_button_clear, R.color.color_onDark);
    }

    private boolean isCircularThumbnail() {
        return FeatureToggles.instance().isEnabled(this, R.bool.circular_app_stories);
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }
}
