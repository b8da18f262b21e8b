/*
 * Loads the announcement list from Firebase Realtime Database each time the view model's filter
 * changes, and hands the matching items to the view model. A filter change cancels a still-running
 * fetch job. When a user is logged in, it starts a new job on the IO dispatcher in the view
 * model's scope; with no user, it asks the view model to show the login button. The fetch builds a
 * query from the filter, marks loading and runs a one-time get. The completion callback drops the
 * results if the filter changed meanwhile, and otherwise keeps the items that pass the publish,
 * filter and block checks.
 */
package app.anons

import android.app.Activity
import androidx.lifecycle.viewModelScope
import app.filter.FilterSettings
import app.logging.AppLog
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity
import com.pl.ajoinfinity.gejanonsepolska.user.Anons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AnonseListenerManager(private val activity: MainActivity,
                            private val viewModel: AnnouncementViewModel) {
    private lateinit var anonsListRef: DatabaseReference
    private var job: Job? = null
    private lateinit var qAnonsListRef: Query

    /**
     * Observing with the activity as lifecycle owner ties updates to the activity's lifetime; a
     * filter value already set is delivered once the activity is started, which triggers the first
     * load.
     */
    init{
        viewModel.filter.observe(activity) { filter ->
            restartListener(filter)
        }
    }

    private fun restartListener(filter: FilterSettings?) {
        AppLog.d("AnonseListenerManager","Restarting AnonseList")
        // Cancelling only stops the coroutine; a get already issued still completes, which is why
        // the completion callback compares filters.
        if(job?.isActive == true) {
            job?.cancel()
            AppLog.d("AnonseListenerManager","Cancel old thread.")
        }
        if (LoginManager.INSTANCE.uid != null) {
            // Precondition: the filter must not deliver null while a user is logged in.
            job = launchFetch(filter!!)
        } else {
            viewModel.setShowLoginButton(true)
        }
    }

    private suspend fun setupQuery(filter: FilterSettings) {
        val ref = FirebaseDatabase.getInstance().reference

        viewModel.touchLastUpdate()

        try {
            anonsListRef = ref.child(Anons.getAnonsListDatabaseReferencesString(MainActivity.getFbPrefix(),
                    filter))
        }catch (e: Exception){
            AppLog.e("AnonseListenerManager","error: $e")
            return
        }
        val anonseList: MutableList<Anons> = mutableListOf()
        val currentUserId = LoginManager.INSTANCE.uid
        val anonse_list_size = filter.defaultResultCount()
        AppLog.d("AnonseListenerManager","NUMBER OF ANONSE: $anonse_list_size")

        if(!filter.sortByAge){

            // Asks for one more child than the default count, for example 21 when the count is 20.
            qAnonsListRef = anonsListRef.limitToFirst(anonse_list_size + 1)
        }else {
            // Age mode orders by the wiek child and keeps values from minAge to maxAge inclusive,
            // given as doubles.
            qAnonsListRef = anonsListRef.orderByChild("wiek")
                    .startAt(filter.minAge.toDouble())
                    .endAt(filter.maxAge.toDouble())
                    .limitToFirst(anonse_list_size + 1)
        }
        AppLog.d("AnonseListenerManager","addAnonseListListener: filter.sortByAge: "+ filter.sortByAge)


        viewModel.postLoading(true)
        if (!filter.sortByAge) qAnonsListRef.keepSynced(true)

        qAnonsListRef.get().addOnCompleteListener { task ->
            // A later filter has started its own query, whose results are the ones to show.
            if (viewModel.filter.value !== filter) return@addOnCompleteListener
            viewModel.postLoading(false)
            if (task.isSuccessful) {
                AppLog.d("AnonseListenerManager","Get successful")

                collectSnapshot(filter, anonseList, currentUserId!!, task.result)
            }else{
                AppLog.e("AnonseListenerManager","error: " + task.exception)
            }
        }
    }

    /**
     * An item passes only if it is non-null, is published ("p"), belongs to the current user or
     * the app is on its first run, matches the filter, and its uid is not blocked.
     */
    private fun passesFilter(anons: Anons?, filter: FilterSettings, currentUserId: String) =
        anons != null &&
        (anons.PUBLISH_STATUS == "p" || anons.uid == currentUserId || MainActivity.isFirstRun()) &&
        filter.matches(anons) &&
        !activity.getBlockChecker().isBlocked(anons.uid)

    private fun collectSnapshot(filter: FilterSettings, anonseList: MutableList<Anons>, currentUserId: String, result: DataSnapshot) {
        for (snap in result.children) {
            val anons = snap.getValue(Anons::class.java)

            if (passesFilter(anons, filter, currentUserId)) {
                anonseList.add(anons!!)
            }
        }

        viewModel.setAnonses(anonseList)
    }

    private fun launchFetch(filter: FilterSettings): Job =  viewModel.viewModelScope.launch(Dispatchers.IO) {
        AppLog.d("AnonseListenerManager", "New thread.")
        setupQuery(filter)
    }

    companion object {
        /**
         * Builds FilterSettings from the activity and applies it to the view model.
         */
        fun bindViewModel(activity: Activity, viewModel: AnnouncementViewModel) {
            val filter = FilterSettings(activity)
            viewModel.applyFilter(filter)
        }
    }

}
