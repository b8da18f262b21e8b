/*
 * Lists the signed-in user's anonses and keeps the list in step with database child events. The
 * shared view model's login-button flag starts or stops a RealtimeDatabaseHelper that has this
 * fragment as its listener. The callbacks then add, replace or remove entries in the one list the
 * adapter also holds, and stopping clears it.
 */
package tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.anons.AnnouncementViewModel
import app.anons.AnonseAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseError
import com.pl.ajoinfinity.gejanonsepolska.R
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity
import com.pl.ajoinfinity.gejanonsepolska.user.Anons
import com.pl.ajoinfinity.gejanonsepolska.user.AnonsListKt.removeByAid
import com.pl.ajoinfinity.gejanonsepolska.user.User
import database.FbEventListener
import database.RealtimeDatabaseHelper

/**
 * The signed-in user's own anonses, kept live by a listener on the user's anons list; a row opens
 * the anons in owner view.
 */
class SecondTabFragment : Fragment(), FbEventListener {
    private val viewModel by lazy { ViewModelProvider(requireActivity().application as ViewModelStoreOwner)[AnnouncementViewModel::class.java] }
    /**
     * The adapter is built on this same list instance, so onChildChanged and onChildRemoved edit
     * it directly and then call notifyDataSetChanged.
     */
    private val anonse = ArrayList<Anons?>()
    private val adapter by lazy {
        AnonseAdapter(ShowAnonsActivity.PageType.USUN_ZMIEN_ANONS, requireActivity(),
                R.layout.admin_row, R.layout.anons_text_row, anonse)
    }
    // Mask 12 takes the helper's default retry delay and reset interval.
    private val databaseHelper by lazy { RealtimeDatabaseHelper(this, viewModel, 0L, 0L, 12, null) }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_second_tab, parent, false)
        view.findViewById<ListView>(R.id.my_anonse_list).adapter = adapter
        // false means signed in (the login button is hidden).
        viewModel.showLoginButton.observe(viewLifecycleOwner, Observer {
            // A null value counts like true here and stops updates.
            if (it == false)
                startUpdates()
            else
                stopUpdates()
        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches when the view goes, so no events reach the adapter after its list view is gone.
        // A new view attaches again through the observer.
        stopUpdates()
    }

    private fun startUpdates() {
        // On every start, a fresh User read from FirebaseAuth is handed to the helper before
        // ensureAttached is called.
        databaseHelper.setUser(User().apply { init_uid(FirebaseAuth.getInstance()) })
        databaseHelper.ensureAttached()
    }

    /**
     * A later attach delivers every child again, so the list is emptied here.
     */
    private fun stopUpdates() {
        databaseHelper.detachAndLog()
        adapter.clearItems()
    }

    /**
     * The path is the enum constant's name, USER_ANONSE_LIST.
     */
    override fun getPath() = User.DatabasePath.USER_ANONSE_LIST.name

    override fun onChildAdded(key: String, anons: Anons) {
        adapter.add(anons)
    }

    override fun onChildChanged(key: String, anons: Anons) {
        // The key is matched against each entry's aid, and the first match is replaced in place.
        // The changed child must already be in the list.
        anonse[anonse.indexOfFirst { it?.aid == key }] = anons
        adapter.notifyDataSetChanged()
    }

    override fun onChildRemoved(key: String, anons: Anons?) {
        removeByAid(anonse, key)
        adapter.notifyDataSetChanged()
    }

    override fun onChildMoved(key: String, anons: Anons?) {
        FbEventListener.Defaults.handleDefault(this, key, anons)
    }

    override fun onCancelled(error: DatabaseError) {
    }

    override fun onAttached() {
    }
}
