/*
 * Shows a bottom sheet where the user either types a name for a new contact or picks an existing
 * one. registerWidget looks up the views, starts the READ_CONTACTS permission flow and fills a
 * grid with saved People records. When the permission is available, setContactChooser loads device
 * contacts into the name field's autocomplete suggestions. The shared `people` object is rewritten
 * by typing (as a new contact) or by choosing a suggestion (as a device contact). The add button
 * validates the name and hands `people` to the listener, while tapping a grid item reports that
 * saved contact's id instead.
 */
package com.lannedor.mbank.view.dialogs

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import androidx.core.app.ActivityCompat
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.adapter.ContactSelectAdapter
import com.lannedor.mbank.adapter.ContactWithImageAdapter
import com.lannedor.mbank.common.ContactEntity
import com.lannedor.mbank.databaseModel.People
import com.lannedor.mbank.databaseModel.PeopleEntities
import com.lannedor.mbank.enums.SnackType
import com.lannedor.mbank.firebase.FirebaseManager
import com.lannedor.mbank.firebase.model.CustomEvent
import com.lannedor.mbank.firebase.model.CustomEvent.EventLoggingLevel.MEDIUM
import com.lannedor.mbank.interfaces.NewOrExistPeopleChooserListener
import com.lannedor.mbank.util.PermissionUtil
import com.lannedor.mbank.util.SnackUtil
import com.lannedor.mbank.view.CustomAutoCompleteEditText
import com.lannedor.mbank.view.CustomRecycleView
import com.lannedor.mbank.view.CustomTextView
import com.lannedor.mbank.view.RtlGridLayoutManager
import com.lannedor.mbank.view.alert.AlertClickListener
import com.orm.SugarRecord
import javax.inject.Inject

/**
 * mContext is only used to build the grid's layout manager and its ContactWithImageAdapter. With
 * no argument (a copy the system restores) it is the application's context.
 */
class CreateOrSelectContactDialog(var mContext: Context = MBankApplication.appContext) : CustomBottomSheetDialogFragment() {
    /**
     * If set before registerWidget runs, it is written into the name field after the text watcher
     * is attached, so it also becomes people.name.
     */
    var targetName: String? = null
    /**
     * State shared by the text watcher and the suggestion click handler; whichever ran last
     * decides what onNewContactChosen receives.
     */
    private var people: People = People()
    var listener: NewOrExistPeopleChooserListener? = null

    @set:Inject
    @set:JvmName("setFirebaseManager\$MyCompany_MyAppName_8_7_banketProductWebsiteRelease")
    internal var firebaseManager: FirebaseManager = MBankApplication.getComponent().mFirebaseManger()

    private lateinit var personNameTv: CustomAutoCompleteEditText
    private lateinit var contactList: CustomRecycleView
    private lateinit var createNewContact: View
    private lateinit var contactSelectAdapter: ContactSelectAdapter
    /**
     * Holds whichever permission alert is pending: initContacts only builds its alert, onStart
     * shows any stored alert, and onDestroy dismisses one still showing.
     */
    private var alertDialog: AlertDialog? = null

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Any edit turns people into an unsaved contact. For example, picking a suggestion and
        // then typing one more letter keeps the new name but resets contactId to -1 and the image
        // to the placeholder path.
        override fun afterTextChanged(editable: Editable) {
            // Trimming with `it <= ' '` strips leading and trailing spaces and control characters,
            // not only blanks.
            people.name = personNameTv.text.toString().trim { it <= ' ' }
            people.contactId = -1L
            people.image = "EMPTY PATH"
        }
    }

    /**
     * Returns false and shows a snackbar when the trimmed name is empty, so input such as "   " is
     * rejected.
     */
    private fun checkValidation(): Boolean {
        if (TextUtils.isEmpty(personNameTv.text.toString().trim { it <= ' ' })) {
            SnackUtil.makeSnackBar(activity, rootView, 0, SnackType.NORMAL, getString(R.string.add_contact_name))
            return false
        }
        return true
    }

    private fun initContacts() {
        val activity = activity ?: return
        // Below API 23 permissions are granted at install time, so contacts are loaded without
        // asking.
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                firebaseManager.logEvent(MEDIUM, CustomEvent.Event("request_permissions", "create_or_select_contact_dialog", "read_contacts"))
                alertDialog = AlertDialog(activity, R.layout.alert_view, true, object : AlertClickListener {
                    override fun onClick() {
                        if (alertDialog != null)
                            alertDialog!!.dismiss()
                    }

                    // onClick only dismisses the alert; the permission request is issued from
                    // onDismiss.
                    override fun onDismiss() {
                        alertDialog = null
                        requestPermissions(arrayOf(android.Manifest.permission.READ_CONTACTS), PERMISSIONS_REQUEST_READ_CONTACTS)
                    }

                    override fun onSkip() {}

                }, getString(R.string.read_contacts_permission_reason),
                        getString(R.string.permission_request), getString(R.string.got_it), R.drawable.ic_key_black_24dp)
                // Touching outside cannot cancel this rationale alert.
                alertDialog!!.setCanceledOnTouchOutside(false)
            } else {
                firebaseManager.logEvent(MEDIUM, CustomEvent.Event("load_contacts", "create_or_select_contact_dialog"))
                setContactChooser()
            }
        } else {
            firebaseManager.logEvent(MEDIUM, CustomEvent.Event("load_contacts", "create_or_select_contact_dialog"))
            setContactChooser()
        }
    }

    /**
     * Reads id, display name and lookup key for every device contact, builds a lookup URI for
     * each, and hands the list to the autocomplete adapter. It returns early without an adapter
     * when the activity is gone or the query yields no cursor.
     */
    private fun setContactChooser() {
        val activity = activity ?: return

        val contactEntities = ArrayList<ContactEntity>()
        val cursor = activity.contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                PROJECTION,
                null, null, null) ?: return

        // Places the cursor before the first row, so the first moveToNext lands on row 0.
        cursor.moveToPosition(-1)

        while (cursor.moveToNext()) {
            val lookupKey = cursor.getString(2)
            val id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            // A contact with no display name gets an empty string rather than null.
            val name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    ?: ""

            // The lookup URI is stored as the entity's image URI, and the suggestion click handler
            // later copies it as a string into people.image.
            val myUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey)
            val peopleEntities = ArrayList<PeopleEntities>()
            contactEntities.add(ContactEntity(id, name, myUri, peopleEntities))
        }
        // The cursor is closed only after every row has been copied into contactEntities.
        cursor.close()
        contactSelectAdapter = ContactSelectAdapter(activity)

        contactSelectAdapter.setContactEntities(contactEntities)
        personNameTv.setAdapter(contactSelectAdapter)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (alertDialog != null) {
            if (alertDialog!!.isShowing)
                alertDialog!!.dismiss()
        }
    }

    /**
     * Acts only when no rationale would be shown, which after a request means the permission was
     * granted or denied with "don't ask again". On grant it loads the contacts; otherwise it
     * immediately shows an alert that leads to app settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (activity == null || grantResults.isEmpty())
            return
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!,
                        android.Manifest.permission.READ_CONTACTS)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                firebaseManager.logEvent(MEDIUM,
                        CustomEvent.Event(
                                "permission_granted",
                                "create_or_select_contact_dialog",
                                "read_contacts"))

                setContactChooser()
            } else {
                alertDialog = AlertDialog(parentActivity, R.layout.alert_view, true,
                        object : AlertClickListener {
                            override fun onClick() {
                                if (alertDialog != null) {
                                    alertDialog!!.dismiss()
                                    // The settings screen is opened for this fragment so the user
                                    // can grant the permission manually.
                                    PermissionUtil.getInstance().goToSettings(this@CreateOrSelectContactDialog)
                                }
                            }

                            override fun onDismiss() {
                                alertDialog = null
                            }

                            override fun onSkip() {}
                        }, getString(R.string.permission_in_setting),
                        getString(R.string.permission_request),
                        getString(R.string.setting), R.drawable.ic_key_black_24dp)
                alertDialog!!.setCanceledOnTouchOutside(true)
                alertDialog!!.show()
            }
        }
    }

    /**
     * Re-displays any stored alert each time the fragment starts again.
     */
    override fun onStart() {
        super.onStart()
        if (alertDialog != null) {
            alertDialog!!.show()
        }
    }

    companion object {
        /**
         * Request code passed to requestPermissions for READ_CONTACTS.
         */
        private const val PERMISSIONS_REQUEST_READ_CONTACTS = 1001

        // Column order matters: index 2 is read as the lookup key
        private val PROJECTION = arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.Contacts.LOOKUP_KEY)

    }

    override fun getLayoutId(): Int {
        return R.layout.create_or_select_contact_dialog
    }

    /**
     * The views must be found before initContacts, because setContactChooser attaches its adapter
     * to personNameTv. The watcher is attached before setText so that a prefilled targetName
     * reaches people.
     */
    override fun registerWidget() {
        createNewContact = findViewById(R.id.contactDialog_addBtn)
        contactList = findViewById(R.id.contactListRv) as CustomRecycleView
        personNameTv = findViewById(R.id.contactDialog_personNameTv) as CustomAutoCompleteEditText
        initContacts()
        personNameTv.addTextChangedListener(textWatcher)

        if (targetName != null)
            personNameTv.setText(targetName)

        personNameTv.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, id ->
            firebaseManager.logEvent(MEDIUM, CustomEvent.Event("on_item_click_listener", "create_or_select_contact_dialog"))
            // The watcher is detached while people is rebuilt, so no text change in between can
            // reset contactId to -1.
            personNameTv.removeTextChangedListener(textWatcher)
            val builder = People.Builder()
            // The position indexes into contactSelectAdapter, so the chosen device contact's id,
            // name and lookup URI replace the typed values.
            builder.contactId(contactSelectAdapter.getContactEntity(position).id)
                    .name(contactSelectAdapter.getContactEntity(position).name)
                    .image(contactSelectAdapter.getContactEntity(position).imageUri.toString())
            people = builder.build()
            personNameTv.addTextChangedListener(textWatcher)
        }

        createNewContact.setOnClickListener { view ->
            firebaseManager.logEvent(MEDIUM, CustomEvent.Event("create_new_contact_click_listener", "create_or_select_contact_dialog"))
            // An empty name blocks the callback; the snackbar from checkValidation is the only
            // feedback.
            if (!checkValidation()) {
                return@setOnClickListener
            }
            firebaseManager.logEvent(MEDIUM, CustomEvent.Event("create_new_contact", "create_or_select_contact_dialog"))
            // With no listener set the click only logs events.
            if (listener != null)
                listener!!.onNewContactChosen(people)
        }

        // The grid has three columns with right-to-left ordering.
        contactList.layoutManager = RtlGridLayoutManager(
                mContext, 3)
        val emptyView = findViewById(R.id.no_contact_exists) as CustomTextView
        contactList.setEmptyView(emptyView)
        // The number of saved People rows decides between the grid and the empty view; when there
        // are any, all rows are listed via listAll.
        if (SugarRecord.count<People>(People::class.java) > 0) {
            firebaseManager.logEvent(MEDIUM, CustomEvent.Event("create_contact_adapter",
                    "create_or_select_contact_dialog",
                    SugarRecord.count<People>(People::class.java).toString()))

            contactList.setEmptyViewVisibility(View.GONE)
            // Tapping a saved contact reports only its contactId through onExistsContactChose.
            contactList.adapter = ContactWithImageAdapter(mContext, SugarRecord.listAll(People::class.java)) { contactId ->
                if (listener != null)
                    listener!!.onExistsContactChose(contactId)
            }
        } else {
            firebaseManager.logEvent(MEDIUM, CustomEvent.Event("empty_contact", "create_or_select_contact_dialog"))
            contactList.setEmptyViewVisibility(View.VISIBLE)
            // With no saved people the grid is hidden entirely and only the empty view remains.
            contactList.visibility = View.GONE
        }
    }
}
