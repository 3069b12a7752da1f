/*
 * Shows content blocks as single text rows and passes the tapped block to an optional listener.
 */
package shared.platform.classic.app.view.contentblocks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvador.app.platform.view.contentBlocks.models.UIContentBlock
import shared.platform.classic.app.R

/**
 * Content blocks as rows of their title and text; a tap goes to the listener.
 */
class ContentBlockAdapter(private val listener: Listener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onContentBlockClicked(contentBlock: UIContentBlock)
    }

    private var blocks = emptyList<UIContentBlock>()

    /**
     * Keeps the given list itself and redraws every row.
     */
    fun setBlocks(blocks: List<UIContentBlock>) {
        this.blocks = blocks
        notifyDataSetChanged()
    }

    override fun getItemCount() = blocks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row layout's root must be a TextView. Missing parts are left out: title "Help" with
        // text "Call us" shows both on two lines, with a null text only "Help".
        val block = blocks[position]
        (holder.itemView as TextView).text = listOfNotNull(block.title, block.text).joinToString("\n")
        // Set on every bind, so a recycled row always reports the block it now shows.
        holder.itemView.setOnClickListener { listener?.onContentBlockClicked(block) }
    }
}
