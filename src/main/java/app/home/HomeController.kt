package app.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.anons.AnnouncementViewModel
import app.anons.AnonseAdapter
import com.pl.ajoinfinity.gejanonsepolska.R
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity
import com.pl.ajoinfinity.gejanonsepolska.user.Anons

/**
 * The feed: the adapter shows the list the view model's filter options carry.
 */
class HomeController(private val activity: FragmentActivity, private val viewModel: AnnouncementViewModel) {
    val adapter = AnonseAdapter(ShowAnonsActivity.PageType.SHOW_ANONS, activity,
            R.layout.admin_row, R.layout.anons_text_row, ArrayList())

    private val observer = Observer<Any?> { list ->
        adapter.clearItems()
        adapter.addAll(list as List<Anons>)
    }

    /** Starts feed updates; HomeFragment calls it once the user is signed in. */
    fun startUpdates() {
        viewModel.anonseList.observe(activity, observer)
    }

    fun stopUpdates() {
        viewModel.anonseList.removeObserver(observer)
    }
}
