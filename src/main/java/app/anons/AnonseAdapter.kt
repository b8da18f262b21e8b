/*
 * Turns a list of Anons into list rows, using one of two layouts depending on whether the item has
 * an image. getView inflates a row or reuses a recycled one, and keeps the row's child views in a
 * holder stored as the view tag. It then fills the text fields and the thumbnail. The bitmap comes
 * from the item, from a file under the app's files directory, or from a Firebase Storage download;
 * that download's task is kept in the holder so the row can cancel it when reused. Tapping the
 * row, description or image opens ShowAnonsActivity with the item and page type, then records the
 * action for ad timing and lets the consent manager, when present, show ads.
 */
package app.anons

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Debug
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.AdTimingPrefs
import app.logging.AppLog
import anons.AnonsImage
import app.ui.BitmapUtils
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import com.pl.ajoinfinity.gejanonsepolska.R
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity
import com.pl.ajoinfinity.gejanonsepolska.user.Anons
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * anlist is the same list handed to ArrayAdapter, so clearItems empties the adapter's data in
 * place. Both layout ids must contain every view id looked up in getView, because each lookup
 * result is force-cast.
 */
class AnonseAdapter(private val pageType: ShowAnonsActivity.PageType,
                    private val activity: Activity,
                    private val imageLayoutId: Int,
                    private val textLayoutId: Int,
                    private val anlist: ArrayList<Anons?>
): ArrayAdapter<Anons?>(activity, imageLayoutId, anlist) {
    /**
     * View type ids returned by getItemViewType; they must stay within 0 until getViewTypeCount,
     * which is 2.
     */
    private var textViewType = 0
    private val imageViewType = 1
    private val context: Context = activity
    /**
     * Null unless the activity is a MainActivity.
     */
    private var consentManager = (activity as? MainActivity)?.getConsentManager()

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; task is the
     * thumbnail download last started for this row, if any.
     */
    private class AnonseViewHolder {
        var cityView: TextView? = null
        var ageView: TextView? = null
        var nameView: TextView? = null
        var timeView: TextView? = null
        var descriptionView: TextView? = null
        var imageView: ImageView? = null
        var regionView: TextView? = null
        var containerView: RelativeLayout? = null
        var thumbnailView: ImageView? = null
        var categoryView: TextView? = null
        var task: FileDownloadTask? = null
    }

    /**
     * Empties the list passed to the constructor, then notifies the list so it redraws with no
     * rows.
     */
    fun clearItems() {
        anlist.clear()
        notifyDataSetChanged()
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * Estimates heap headroom in bytes as the VM's max heap minus the used Java heap (total minus
     * free) minus native heap allocations. For example, max 512 MB, total 200 MB, free 50 MB and
     * native 100 MB leave 512 - 150 - 100 = 262 MB.
     */
    private fun getAvailableMemory(): Double{
        val total = Runtime.getRuntime().totalMemory().toDouble()
        val free = Runtime.getRuntime().freeMemory().toDouble()
        val native = Debug.getNativeHeapAllocatedSize().toDouble()
        val avail = Runtime.getRuntime().maxMemory()-(total-free)-native
        AppLog.d("AnonseAdapter","getAvailableMemory: $avail")
        return avail
    }

    override fun getItemViewType(position: Int): Int {

        // Entries must be non-null here; the cast throws on null even though the list type allows
        // it.
        val item = anlist[position] as Anons
        if(item.hasImage) {
            return imageViewType
        }else{
            return textViewType
        }
    }

    /**
     * Inflates the required layout based on the type of view.
     *
     * @param position to fill
     * @param view This is the recycled view.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var view = view

        val anons = anlist[position] as Anons
        // Pick a layout based on the current item type.
        val viewType = getItemViewType(position)
        // One listener is shared by the container, description and image, so tapping any of them
        // opens this item.
        val listener = View.OnClickListener { view -> openAnonsDetail(anons, this, view) }

        val viewHolder: AnonseViewHolder

        // A null view means there is nothing to recycle; otherwise the list passes back a view of
        // the same type, so it already has the matching layout and holder.
        if (view == null) {
            val inflater: LayoutInflater = (context as Activity).layoutInflater
            view = if (viewType == textViewType) {
                inflater.inflate(
                        textLayoutId,
                        parent,
                        false)
            }else if(viewType == imageViewType) {
                inflater.inflate(
                        imageLayoutId,
                        parent,
                        false)
            }else{
                // getItemViewType only returns the two ids above, so this falls back to the image
                // layout.
                AppLog.d("AnonseAdapter","getView: viewType not correct: $viewType")
                inflater.inflate(
                        imageLayoutId,
                        parent,
                        false)
            }

            // Grab references to the Views in the layout.
            viewHolder = AnonseViewHolder()
            viewHolder.cityView = view.findViewById<View>(R.id.city_textview) as TextView
            viewHolder.ageView = view.findViewById<View>(R.id.anons_age_textview) as TextView
            viewHolder.nameView = view.findViewById<View>(R.id.name_textview) as TextView
            viewHolder.timeView = view.findViewById<View>(R.id.time_textview) as TextView
            viewHolder.descriptionView = view.findViewById<View>(R.id.description_textview) as TextView
            viewHolder.imageView = view.findViewById<View>(R.id.anons_imageview) as ImageView
            viewHolder.regionView = view.findViewById<View>(R.id.anons_region_textview) as TextView
            viewHolder.containerView = view.findViewById<View>(R.id.anons_item_relativeLayout) as RelativeLayout
            viewHolder.categoryView = view.findViewById<View>(R.id.anons_category_textview) as TextView
            viewHolder.thumbnailView = view.findViewById<View>(R.id.play_icon) as ImageView
            // Storing the holder as the tag lets the else branch below get it back when this view
            // is recycled.
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as AnonseViewHolder
        }
        // Bind the data for the current item to the views in the layout.
        if(viewType == imageViewType) {
            // Clears the image left from whatever item this row showed before, so the old picture
            // is not shown for the new item.
            viewHolder.imageView!!.setImageBitmap(null)
        }
        // Stops a download started for the item this row showed before this bind.
        viewHolder.task?.cancel()
        if(anons.hasImage && anons.serverThumbnailFile != null) {
            //IT has a image
            viewHolder.thumbnailView!!.visibility = View.VISIBLE
            // Sources are tried in order: the bitmap already set on the item, then the thumbnail
            // file on disk, then a download from Firebase Storage.
            if(anons.dajBitmap() != null){
                //is Cached
                viewHolder.imageView!!.setImageBitmap(anons.dajBitmap())
            }else {
                //open from disc
                val readfilepath = File(context.filesDir, anons.getFileName(Anons.ImageFileType.SERVER_THUMBNAIL_FILE))

                if(readfilepath.exists()){
                    val bitmap = BitmapUtils.fileToBitmap(readfilepath)
                    // The decoded bitmap is stored on the item only when the estimate exceeds
                    // 500,000,000 bytes. Otherwise it is only shown, and the file is decoded again
                    // the next time this item binds.
                    if(getAvailableMemory() > 500000000){
                        //enough memory
                        AppLog.d("AnonseAdapter", "getView: enough memory. ")
                        anons.ustawBitmap(bitmap)
                    }

                    if(anons.dajBitmap() != null){
                        //if it was cached above
                        viewHolder.imageView!!.setImageBitmap(anons.dajBitmap())
                    }else {
                        viewHolder.imageView!!.setImageBitmap(bitmap)
                    }
                }else{
                    //download from server
                    viewHolder.task = AnonsImage(anons, context, Anons.ImageFileType.SERVER_THUMBNAIL_FILE).loadInto(viewHolder.imageView, FirebaseStorage.getInstance().reference)

                }
            }
        }else {
            viewHolder.thumbnailView!!.visibility = View.GONE
        }
        viewHolder.containerView!!.setOnClickListener(listener)
        viewHolder.descriptionView!!.setOnClickListener(listener)
        viewHolder.imageView!!.setOnClickListener(listener)

        viewHolder.categoryView!!.text = anons.kategoria
        viewHolder.cityView!!.text = anons.miasto
        viewHolder.regionView!!.text = anons.region


        // An age of 0 counts as unset and leaves the field empty. Otherwise, for example, 25 shows
        // as 25 followed by the localized years string.
        if (anons.wiek != 0) {
            viewHolder.ageView!!.text = anons.wiek.toString() + " " + context.getString(R.string.years)
        } else {
            viewHolder.ageView!!.text = ""
        }
        viewHolder.nameView!!.text = anons.imie
        viewHolder.timeView!!.text = formatTimestamp(anons.timestamp)
        val anonstxt = anons.text
        viewHolder.descriptionView!!.text = anonstxt

        if(anonstxt!!.isBlank()){
            viewHolder.descriptionView!!.contentDescription = "@null"
        }
        return view!!
    }

    companion object {

        /**
         * The item's bitmap is set to null around putExtra and startActivity, where the extras get
         * written, and then put back. This passes the item without it while the list row keeps it
         * for later binds.
         */
        private fun openAnonsDetail(item: Anons,
                                    adapter: AnonseAdapter,
                                    view: View) {
            //class to start new activity
            val intent = Intent(view.context, ShowAnonsActivity::class.java)
            //cache bitmap so it doesn't need to read from disk again.
            val bitmap = item.dajBitmap()
            item.ustawBitmap(null)
            intent.putExtra("anons", item)
            intent.putExtra("typStrony", adapter.pageType)
            view.context.startActivity(intent)
            item.ustawBitmap(bitmap)

            // Runs after the activity is started: the tap is recorded for ad timing, and ads are
            // shown only if a consent manager exists.
            AdTimingPrefs.recordUserAction(adapter.context)
            adapter.consentManager?.showAdsIfAllowed()
        }

        /**
         * Uses the default locale and time zone. For example, a difference of 50,000,000 ms is
         * over 43,200,000, so it gets the dd MMM HH:mm form; 3,600,000 ms gives only HH:mm. A
         * future timestamp gives a negative difference and also uses the short form.
         */
        fun formatTimestamp(timestamp: Long): String {
            //formats timestamp to either 24hrs or dd/mth/hrs
            val timeDiff = System.currentTimeMillis() - timestamp
            // 12 hours = 12*60*60*1000 = 43200000 milliseconds
            var fmt: SimpleDateFormat? = null
            if (timeDiff > 43200000) {
                fmt = SimpleDateFormat("dd MMM HH:mm")
            } else {
                fmt = SimpleDateFormat("HH:mm")
            }
            return fmt.format(Date(timestamp))
        }
    }
}
