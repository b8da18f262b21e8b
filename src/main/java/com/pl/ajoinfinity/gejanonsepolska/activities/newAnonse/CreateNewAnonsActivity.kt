/*
 * Lets a signed-in user write an ad (Anons) on a form prefilled from their stored profile, then
 * upload it. onCreate sets up the presenters and the form, creates the profile value listener, and
 * then either starts sign-in or calls setupUserListeners. setupUserListeners loads the profile
 * through loadUser and keeps a live count of the user's existing ads with a child listener.
 * Profile edits are written back by sendUser whenever a watched field loses focus, on cancel, and
 * before every send. sendClick checks the terms box and the ad limit, then sends at once or waits
 * for the interstitial to close. onDestroy detaches both database listeners.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities.newAnonse

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.UploadTask
import com.pl.ajoinfinity.gejanonsepolska.R
import com.pl.ajoinfinity.gejanonsepolska.activities.BaseActivity
import com.pl.ajoinfinity.gejanonsepolska.activities.WybierzMiastoActivity
import com.pl.ajoinfinity.gejanonsepolska.user.Anons
import com.pl.ajoinfinity.gejanonsepolska.user.User
import app.ads.AdTimingPrefs
import app.ads.ConsentManager
import app.ads.InterstitialCloseListener
import app.anons.LoginManager
import anons.PhoneUtils
import app.logging.AppLog
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import presenter.FormPresenter
import presenter.PhotoPresenter
import app.ui.BitmapUtils
import app.ui.SnackbarMessenger
import app.ui.SnackbarExtensionsKt.showSnackbar
import app.ui.SnackbarExtensionsKt.showSnackbarResource
import databinding.ActivityCreateNewAnonsBinding
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import java.io.File

/**
 * Implements InterstitialCloseListener so that onClosed can start the ad-gated send, and
 * PermissionCallbacks so that EasyPermissions reports camera permission results back here.
 */
class CreateNewAnonsActivity : BaseActivity(), InterstitialCloseListener, EasyPermissions.PermissionCallbacks {
    open val tag = "CreateNewAnons"

    private var dbReference: DatabaseReference? = null
    lateinit var dbRef: DatabaseReference
    private var valueListener: ValueEventListener? = null
    private var anonsListener: ChildEventListener? = null
    private var anonsRef: DatabaseReference? = null

    /**
     * Set when an interstitial close starts a send; only onUploadFailure clears it, so while it is
     * true, later onClosed calls do nothing.
     */
    private var sendRequested = false
    /**
     * Live number of children under the user's ad list, kept up by the child listener in
     * setupUserListeners; sendClick refuses to send when it is above 9, that is, at 10 or more
     * stored ads.
     */
    var anonsCount = 0

    private lateinit var naPresenterPhoto: PhotoPresenter
    private lateinit var formPresenter: FormPresenter

    private var pendingResultValue: Void? = null
    private var cameraReady = false

    val isCameraReady: Boolean
        get() = cameraReady

    val pendingResult: Void?
        get() = pendingResultValue

    /**
     * The profile being edited; onDataChange replaces it with the stored copy and carries the
     * current uid over to the new object.
     */
    var user: User? = User()
    /**
     * Holds details from the Firebase auth account (email, phone, first word of the display name);
     * sendUser falls back to its name and email when those form fields are empty.
     */
    private var authUser: User = User()
    private var auth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Inflated on first access, which is setContentView in onCreate; both presenters and every
     * handler here share this one binding.
     */
    val binding by lazy { ActivityCreateNewAnonsBinding.inflate(layoutInflater) }

    val adsManager by lazy { createConsentManager() }

    private fun createConsentManager(): ConsentManager = ConsentManager(this@CreateNewAnonsActivity, SnackbarMessenger.INSTANCE, getString(R.string.implemention_id), true, enabled = true)

    /**
     * A checked switch blanks the email field; unchecking restores the profile email. onDataChange
     * fills the email only while the switch is unchecked, so a checked switch keeps the field
     * blank across profile refreshes.
     */
    private fun onEmailSwitchChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            binding.emailEditText.setText("")
        } else {
            binding.emailEditText.setText(user!!.getEmail())
        }
    }

    /**
     * Constructor values come from the profile, and the lines below then overwrite them with the
     * current form contents, so the form always wins.
     */
    private fun buildAnons(): Anons {
        val anons = Anons(
            user!!.uid,
            user!!.imie,
            user!!.wiek,
            "",
            user!!.email,
            user!!.telefon,
            "",
            user!!.region,
            user!!.miasto,
            false
        )
        anons.imie = binding.nameEditText.text.toString()
        anons.wiek = binding.ageNumberPicker.value
        anons.email = binding.emailEditText.text.toString()
        val telefon = PhoneUtils.getFullPhone(binding.ccp, binding.newAnonsTelefonEditText)
        // A phone number that fails validation goes into the ad as "", so the ad carries no bad
        // number; sendUser still stores the full unvalidated number in the profile.
        anons.telefon = if (PhoneUtils.isValidPhone(this@CreateNewAnonsActivity, telefon)) {
            telefon
        } else {
            ""
        }
        anons.region = binding.regionTextView.text.toString()
        anons.miasto = binding.cityTextView.text.toString()
        anons.kategoria = binding.categoryTextView.text.toString()
        anons.text = binding.descriptionEditText.text.toString()
        return anons
    }

    /**
     * Fills a missing uid from LoginManager and copies auth account details into authUser. It then
     * attaches valueListener at the user's node. It is called from setupUserListeners and again
     * from onDataChange when no stored profile exists.
     */
    private fun loadUser() {
        AppLog.d(tag, "getUser: user.uid: " + user!!.uid)
        if (user!!.uid == null) {
            user!!.uid = LoginManager.INSTANCE.uid
        }
        AppLog.d(tag, "getUser: user.uid: " + user!!.uid)
        if (user!!.uid != null) {
            AppLog.d(tag, "getUser: user: $user")
            var firebaseUser: FirebaseUser? = null

            if (FirebaseAuth.getInstance() != null) {
                firebaseUser = FirebaseAuth.getInstance().currentUser
            }
            if (firebaseUser != null) {
                AppLog.d(tag, "fbUser: $firebaseUser")

                authUser.email = FirebaseAuth.getInstance().currentUser!!.email
                authUser.telefon = FirebaseAuth.getInstance().currentUser!!.phoneNumber
                authUser.imie = firebaseUser.displayName
                // Keeps only the text before the first space, e.g. a display name "Anna Maria"
                // becomes "Anna"; a name without spaces is kept whole.
                if (authUser.imie != null) {
                    if (authUser.imie!!.contains(" ")) {
                        authUser.imie = authUser.imie!!.substring(0, authUser.imie!!.indexOf(" "))
                    }
                }

            }

            dbReference = FirebaseDatabase.getInstance().reference

            dbRef = user!!.getUserDatabaseReference(dbReference)

            // Removed first, so a second call (no stored profile yet) leaves one listener.
            dbRef.removeEventListener(valueListener!!)
            dbRef.addValueEventListener(valueListener!!)
        } else {
            AppLog.d(tag, "getUser: error")
        }
    }

    /**
     * Fires for each watched field that loses focus: it records a user action for ad timing and
     * saves the profile, so edits persist even when no ad is sent.
     */
    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        AppLog.d(tag, "onFocusChange: ")
        if (!hasFocus) {
            AppLog.d(tag, "onFocusChange: sendUser...")
            AdTimingPrefs.recordUserAction(baseContext)
            sendUser()
        }
    }

    /**
     * Takes the uid from the current auth user, which must be signed in. It saves the profile
     * before building the ad, so the ad and the profile carry the same form values.
     */
    private fun sendAnons() {
        user!!.uid = auth.currentUser!!.uid
        sendUser()
        val anons = buildAnons()
        AppLog.d(tag, "sendClick: sending anons: $anons")

        // The button stays disabled, with progress shown, until the upload outcome arrives. Its
        // original text is captured first so that a failure can restore it.
        binding.sendButton.isClickable = false
        val sendButtonText = binding.sendButton.text as String
        binding.sendButton.setText(R.string.saving)
        binding.progressBar.visibility = View.VISIBLE

        AppLog.d(tag, "viewModel.zdjecieDodane.value " + getViewModel().photoAdded?.value)
        // The image files are written only when photoAdded holds true. Both files are derived
        // from the same photo bitmap.
        if ((getViewModel().photoAdded?.value as Boolean?)!!) {
            anons.hasImage = true

            val uploadImageFile = File(this@CreateNewAnonsActivity.filesDir, "uploadImageFile.jpg")
            val uploadThumbnailFile = File(this@CreateNewAnonsActivity.filesDir, "uploadThumbnailFile.jpg")

            BitmapUtils.saveBitmapToFile(getViewModel().photo?.value as Bitmap?, uploadImageFile, true)
            BitmapUtils.saveThumbnail(getViewModel().photo?.value as Bitmap?, uploadThumbnailFile)

            AppLog.d(tag, "sendClick: zdjecie dodane.")
        }

        // With a returned task, the outcome is handled by the failure and success callbacks.
        // Without one, the ad is treated as done at once: the UI is restored, the pending update
        // is flagged, the added message is shown and the activity closes.
        val uploadTask = anons.sendAnons(this@CreateNewAnonsActivity)
        if (uploadTask != null) {
            val task = uploadTask
                    .addOnFailureListener { e -> onUploadFailure(sendButtonText, e) }
            task.addOnSuccessListener { o -> onUploadComplete(o) }
        } else {
            binding.sendButton.isClickable = true
            binding.sendButton.text = sendButtonText
            binding.progressBar.visibility = View.GONE
            getViewModel().hasPendingUpdate = true
            handleCode(R.string.anons_added)
            finish()
        }
    }

    /**
     * Undoes the sending state set in sendAnons, restoring the saved button text and re-enabling
     * the button, then reports a network error.
     */
    private fun onUploadFailure(viewText: String, exception: Exception) {
        // A later send click may go through the interstitial again.
        sendRequested = false
        binding.sendButton.isClickable = true
        binding.sendButton.text = viewText
        binding.progressBar.visibility = View.GONE
        Toast.makeText(this@CreateNewAnonsActivity, "Network error", Toast.LENGTH_SHORT).show()
    }

    /**
     * Flags the pending update and closes the activity; the send button is left disabled because
     * the screen is finishing.
     */
    private fun onUploadComplete(snapshot: UploadTask.TaskSnapshot) {
        binding.progressBar.visibility = View.GONE
        getViewModel().hasPendingUpdate = true
        Toast.makeText(this@CreateNewAnonsActivity, R.string.anons_added, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Copies the form into user and writes it with sendUserInfo. Region and city are read from the
     * TextViews that onActivityResult fills. Empty name or email fields fall back to the auth
     * account values. Without a uid it only shows a login prompt.
     */
    private fun sendUser() {
        AppLog.d(tag, "sendUser: user: $user")
        AppLog.d(tag, "sendUser: user.uid: " + user!!.uid)
        if (user!!.uid != null) {
            AppLog.d(tag, "sendUser: user.uid: " + user!!.uid)

            dbReference = FirebaseDatabase.getInstance().reference

            user!!.region = binding.regionTextView.text.toString()
            user!!.miasto = binding.cityTextView.text.toString()
            user!!.imie = binding.nameEditText.text.toString()
            if (user!!.imie == "") {
                user!!.imie = authUser.imie
            }
            user!!.wiek = binding.ageNumberPicker.value
            user!!.email = binding.emailEditText.text.toString()
            if (user!!.email == "") {
                user!!.email = authUser.email
            }
            user!!.telefon = PhoneUtils.getFullPhone(binding.ccp, binding.newAnonsTelefonEditText)

            user!!.sendUserInfo()
        } else {
            AppLog.d(tag, "sendUser: error")
            showSnackbar(this, "Please login first", 5000)
        }
    }

    /**
     * Needs auth.currentUser to be non-null; onCreate calls it only in that branch.
     */
    fun setupUserListeners() {
        user!!.uid = auth.currentUser!!.uid
        loadUser()
        binding.emailSwitch.setOnCheckedChangeListener { button, isChecked -> this.onEmailSwitchChanged(button, isChecked) }
        if (user!!.uid != null && FirebaseDatabase.getInstance() != null) {
            dbReference = FirebaseDatabase.getInstance().reference
            // dbRef is assigned in loadUser() above with a valueListener attach;
            // here we attach a child listener to count user's anons below.
            val dbRefAnons = user!!
                    .getDatabaseReferenceString(User.DatabasePath.USER_ANONSE_LIST)
                    .let { dbReference!!.child(it) }
            // Reset before attaching because onChildAdded fires once for each existing child: 3
            // stored ads give anonsCount 3, and later adds and removals then move it by one.
            anonsCount = 0
            anonsRef = dbRefAnons
            anonsListener = dbRefAnons.addChildEventListener(object : ChildEventListener {
                override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                    anonsCount += 1
                }

                override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                    // method is required by interface
                }

                override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                    anonsCount -= 1
                }

                override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {
                    // method is required by interface
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    AppLog.d(tag, "onCancelled: databaseError")
                }
            })
        }
    }

    /**
     * The interstitial may close more than once; sendRequested makes sure sendAnons() runs only
     * once per send, until an upload fails.
     */
    override fun onClosed() {
        if (!sendRequested) {
            sendRequested = true
            sendAnons()
        }
    }


    /**
     * The request codes match the launchers below: 710 is city, 711 is category and 712 is region.
     * Each result comes from the "wynik" extra, and a null intent or missing extra leaves the
     * field unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 710 && data == null) {
        } else if (requestCode == 710) {
            val dane1 = data!!.getStringExtra("wynik")
            if (dane1 != null) {
                binding.cityTextView.setText(dane1)
            }
        } else if (requestCode == 711 && data == null) {
        } else if (requestCode == 711) {
            val dane1 = data!!.getStringExtra("wynik")
            if (dane1 != null) {
                binding.categoryTextView.setText(dane1)
            }
        } else if (requestCode == 712 && data == null) {
        } else if (requestCode == 712) {
            val dane1 = data!!.getStringExtra("wynik")
            if (dane1 != null) {
                binding.regionTextView.setText(dane1)
            }
        }

    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        AppLog.d(tag, "onPermissionsGranted")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        AppLog.d(tag, "onPermissionsDenied")
        showSnackbar(this, "Error: App has no permissions to use the camera.", 5000)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Saves any profile edits before closing; the ad itself is discarded.
     */
    fun onCancelClick(view: View) {
        sendUser()
        finish()
    }

    /**
     * Checks run in order: terms accepted, then the ad limit, then the send path. With the
     * "reklama" extra, this activity registers for the interstitial callback and the send happens
     * in onClosed; without it, the ad is sent at once.
     */
    fun sendClick(view: View) {
        if (!binding.termsCheckBox.isChecked) {
            showSnackbar(this, "Terms of Use need to be read and accepted.", 5000)
        } else {
            if (anonsCount > 9) {
                showSnackbarResource(this@CreateNewAnonsActivity, R.string.you_max_anonse)
            } else {
                AdTimingPrefs.recordUserAction(this)
                if (intent.hasExtra("reklama")) {
                    adsManager.addInterstitialCallback(this@CreateNewAnonsActivity)
                } else {
                    sendAnons()
                }
            }
        }
    }

    /**
     * Tagged with PhotoPresenter.CAMERA_REQUEST so EasyPermissions calls it again once the camera
     * permission for that request is granted.
     */
    @AfterPermissionGranted(PhotoPresenter.CAMERA_REQUEST)
    fun takePicture() {
        naPresenterPhoto.camera.takePicture()
    }

    /**
     * City is picked without the "cowybieram" extra, while category and region pass one to tell
     * the shared picker what to list.
     */
    fun wybierzMiasto(view: View) {
        val i = Intent(this, WybierzMiastoActivity::class.java)
        startActivityForResult(i, 710)
    }

    fun wybierzKategorie(view: View) {
        val i = Intent(this, WybierzMiastoActivity::class.java)
        i.putExtra("cowybieram", "KATEGORIA")
        startActivityForResult(i, 711)
    }

    fun wybierzRegion(view: View) {
        val i = Intent(this, WybierzMiastoActivity::class.java)
        i.putExtra("cowybieram", "REGION")
        startActivityForResult(i, 712)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        // set up views
        naPresenterPhoto = PhotoPresenter(this, this, getViewModel(), binding)
        formPresenter = FormPresenter(this, getViewModel(), binding)

        adsManager.showInterstitial();

        // The age range is 18 to 99 with 35 as the default; onDataChange replaces the default only
        // when the stored age is nonzero, so a profile with wiek 0 keeps 35.
        binding.ageNumberPicker.minValue = 18
        binding.ageNumberPicker.maxValue = 99
        binding.ageNumberPicker.value = 35

        binding.ccp.registerCarrierNumberEditText(binding.newAnonsTelefonEditText)

        val onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onFocusChanged(view, hasFocus) }

        binding.newAnonsTelefonEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(telefonEditable: Editable) {
                // getFullPhone gives "" for an empty field (the picker alone would still give its
                // "+<country code>").
                val telefon = PhoneUtils.getFullPhone(binding.ccp, binding.newAnonsTelefonEditText)
                val validPhone = PhoneUtils.isValidPhone(this@CreateNewAnonsActivity, telefon)
                // The add-phone button appears only for a non-empty number that fails validation;
                // empty or valid input hides it.
                if (!validPhone && telefon.length != 0) {
                    binding.addPhoneButton.visibility = View.VISIBLE
                } else {
                    binding.addPhoneButton.visibility = View.GONE
                }
            }
        })

        // The city, age, name, email and region views share one listener, so leaving any of them
        // saves the profile.
        binding.cityTextView.onFocusChangeListener = onFocusChangeListener
        binding.ageNumberPicker.setOnFocusChangeListener(onFocusChangeListener)
        binding.nameEditText.onFocusChangeListener = onFocusChangeListener
        binding.emailEditText.onFocusChangeListener = onFocusChangeListener
        binding.regionTextView.onFocusChangeListener = onFocusChangeListener
        binding.addPhoneButton.setOnClickListener(PhoneUtils.addPhoneClickListener(this@CreateNewAnonsActivity, binding.ccp, binding.addPhoneButton))

        // Must be assigned before setupUserListeners runs, because loadUser passes valueListener
        // with !! to both removeEventListener and addValueEventListener.
        valueListener = object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                AppLog.d(tag, "onCancelled: cannot fetch user data")
            }

            // With a stored profile, the form is refilled from it: email only when the switch is
            // off, phone only when non-empty, age only when nonzero. With none stored, loadUser
            // reattaches the listener and sendUser writes a profile built from the form, so a
            // later change event finds stored data.
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                AppLog.d(tag, "onDataChange: dataSnapshot: $dataSnapshot")
                AppLog.d(tag, "onDataChange: user: $user")
                val tmpUser = dataSnapshot.getValue(User::class.java)
                AppLog.d(tag, "tmp_user: $tmpUser")
                if (tmpUser != null) {
                    // The current uid is parked on tmpUser and copied onto the freshly read user,
                    // so the uid survives replacing the object.
                    tmpUser.uid = user!!.uid
                    user = dataSnapshot.getValue(User::class.java)
                    user!!.uid = tmpUser.uid
                    AppLog.d(tag, "updating user gui: $user")

                    binding.regionTextView.setText(user!!.region)
                    binding.cityTextView.setText(user!!.miasto)
                    binding.nameEditText.setText(user!!.imie)
                    if (user!!.wiek != 0) {
                        binding.ageNumberPicker.value = user!!.wiek
                    }
                    if (!binding.emailSwitch.isChecked) {
                        binding.emailEditText.setText(user!!.email)
                    }
                    if (user!!.telefon != null && user!!.telefon != "") {
                        binding.ccp.setFullNumber(user!!.telefon)
                    }
                } else {
                    loadUser()
                    sendUser()
                }
                AppLog.d(tag, "onDataChange: user: $user")
            }
        }

        // realnoa akcja, pobieranie danych
        if (auth.currentUser == null) {
            AppLog.d(tag, "onCreate: login.")
            LoginManager.launchSignIn(this@CreateNewAnonsActivity)
        } else {
            setupUserListeners()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // dbRef is set only when loadUser ran with a uid, so the isInitialized check covers a
        // session where the user never signed in here. anonsListener stays null when no child
        // listener was attached.
        if (this::dbRef.isInitialized) dbRef.removeEventListener(valueListener!!)
        anonsListener?.let { anonsRef!!.removeEventListener(it) }
    }

    companion object

}
