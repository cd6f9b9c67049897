/*
 * Builds a dialog that sends an info email about one asset or task file to contacts the user
 * chooses, with an optional comment. Arguments are read into fields in onCreateDialog.
 * onActivityCreated then resolves the listener and calls fetchData, which turns the fields and
 * contactsList into a flat list of row objects. ListBoxDialogAdapter maps each row class to a view
 * type and layout. Taps and the add-contact callbacks change contactsList or the comment, then
 * rebuild the rows. The Send button starts SendEmailInfoAsync, which calls ScanFunctions off the
 * UI thread, hands the returned status to the listener and closes the dialog.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.EmailDataInfoController;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.AddContactController.AddContactDialogFragment;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarActivityResultFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.util.ArrayList;
import java.util.Set;

/**
 * Dialog fragment that keeps the selected contacts and comment in its own fields, and acts as the
 * click listener for its own list.
 */
public class EmailDataInfoDialogFragment extends NektarActivityResultFragment implements AdapterView.OnItemClickListener {
    /**
     * Receives the send status or the cancel; resolved from the target fragment in
     * onActivityCreated.
     */
    EmailDataInfoDialogListener mListener;
    /**
     * Raw list of mixed row objects in display order: optional section header, file row, contacts
     * header, add row, each contact, then a spacer and comment row when there are contacts.
     */
    ArrayList emailDataInfoList = new ArrayList();
    /**
     * Contacts the email will go to; duplicates are kept out with contains, so equality is
     * whatever WorkingContact defines.
     */
    ArrayList<ContactRow> contactsList = new ArrayList<>();

    /**
     * Comment text passed to the send call; it is set when the comment editor returns a String and
     * reset to "" whenever the contact list is empty.
     */
    String commentsToSend ="";
    String assetId;
    String taskID;
    String fileName;
    String fileDate;

    String mTitle;
    String type;

    protected ListView listView;

    /**
     * Request code that onActivityResult accepts for contacts coming back from an activity.
     */
    final int ADD_NEW_CONTACT = 3;

    /**
     * Created once on the first fetchData that finds no adapter on the ListView; later rebuilds
     * only notify it.
     */
    ArrayAdapter listBoxDialogAdapter;

    public EmailDataInfoDialogFragment() {

    }

    /**
     * Runs after onCreateDialog in the DialogFragment lifecycle, so listView and type are already
     * set when fetchData uses them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Detect which Fragment called the AlertDialog
        try{
            // The caller is expected to set a target fragment that implements
            // EmailDataInfoDialogListener; a failed cast is only printed, so mListener is not
            // assigned.
            mListener = (EmailDataInfoDialogListener) getTargetFragment();
        } catch (Exception e){
            e.printStackTrace();
        }

        //Fetch the data content
        fetchData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fills mTitle, type and the other fields before the title is given to the builder below.
        getPassedArguments();
        //for retrieving original layout of this dialog fragment
        View fragmentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_box_dialog, null);
        View appBarLayout = fragmentView.findViewById(R.id.app_bar_layout);
        // The AlertDialog shows its own title, so the layout's app bar is hidden.
        appBarLayout.setVisibility(View.GONE);

        // setCancelable(false) stops back presses and outside taps from closing the dialog, so it
        // closes through the buttons or after a send.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(this.mTitle)
                .setView(fragmentView)
                .setPositiveButton(getString(R.string.send_title_text), null)
                .setNegativeButton(getString(R.string.negative_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tells the listener about the cancel; AlertDialog then dismisses itself
                        // as it does for any button with a listener.
                        mListener.onDialogNegativeClick();
                    }
                });

        listView = (ListView) fragmentView.findViewById(R.id.dialog_listview);
        // Removes the ListView's padding so rows reach the dialog edges.
        listView.setPadding(0,0,0,0);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // super.onStart shows the dialog, so the buttons exist from here on and getButton does not
        // return null.
        final AlertDialog d = (AlertDialog) getDialog();
        Button positiveButton = (Button) d.getButton(Dialog.BUTTON_POSITIVE);
        // Replacing the button's own click listener removes AlertDialog's automatic dismiss, so
        // the dialog stays open when no contacts are selected and closes only in onPostExecute.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contactsList == null || contactsList.isEmpty()){
                    Toast.makeText(getContext(), getString(R.string.no_contacts_selected_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                SendEmailInfoAsync sendEmailInfoAsync = new SendEmailInfoAsync();
                // THREAD_POOL_EXECUTOR runs this task in parallel instead of queuing it behind
                // other AsyncTasks on the default serial executor.
                sendEmailInfoAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    public void getPassedArguments(){
        // Any missing key falls back to "" instead of null.
        Bundle arguments = getArguments();
        if(arguments != null){
            mTitle = arguments.getString("title", "");
            type = arguments.getString("type", "");
            assetId = arguments.getString("assetId", "");
            taskID = arguments.getString("taskID", "");
            fileName = arguments.getString("fileName", "");
            fileDate = arguments.getString("fileDate", "");
        }
    }

    /**
     * Handles contacts coming back from an activity started with ADD_NEW_CONTACT; any other
     * request or result code goes to the superclass.
     */
    @Override
    public void onActivityResult(int mRequestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK && mRequestCode == ADD_NEW_CONTACT) {
            // Expects a serializable ArrayList of WorkingContact under the "contacts" extra.
            ArrayList<WorkingContact> addedContact = (ArrayList<WorkingContact>) data.getSerializableExtra("contacts");

            for(WorkingContact contact : addedContact){
                // Each contact is wrapped as a ContactRow so the adapter can tell contact rows
                // apart by type; the five-argument constructor sets country to "".
                ContactRow row = new ContactRow(contact.id, contact.taskId, contact.name, contact.email, contact.company);
                if(!contactsList.contains(row))
                    contactsList.add(row);
            }

            // Rebuilds the rows so the new contacts appear.
            fetchData();
        } else {
            super.onActivityResult(mRequestCode, resultCode, data);
        }
    }

    /**
     * Rebuilds the whole row list from the fields each time. Example: type "Task" with two
     * contacts gives 8 rows (task header, file row, contacts header, add row, two contacts,
     * spacer, comment). With no contacts it gives 4 rows and no comment row, and any type other
     * than "Asset" or "Task" drops the first header.
     */
    public void fetchData(){
        emailDataInfoList.clear();

        if(type.equals("Asset")){
            //Add SectionHeader into the list to make the
            //listbox a grouped listbox
            SectionHeader assetHeader = new SectionHeader(getString(R.string.asset_to_email_header_text), "");
            emailDataInfoList.add(assetHeader);

        } else if(type.equals("Task")){
            //Add SectionHeader into the list to make the
            //listbox a grouped listbox
            SectionHeader taskHeader = new SectionHeader(getString(R.string.task_to_email_header_text), "");
            emailDataInfoList.add(taskHeader);
        }

        // The file row is always present and is display only.
        emailDataInfoList.add(new FileNameRow(fileName, fileDate));

        SectionHeader contactHeader = new SectionHeader(getString(R.string.contacts_to_email_header_text), "");
        emailDataInfoList.add(contactHeader);

        //Add the "Add contacts..." into section first row
        emailDataInfoList.add(new AddContactRow());

        //Loop through the current added contacts and display them in the list box
        if(contactsList != null && !contactsList.isEmpty()){
            emailDataInfoList.addAll(contactsList);

            emailDataInfoList.add(new SectionSpacer());
            // A new empty comment row is added on every rebuild; the text to send is kept
            // separately in commentsToSend.
            emailDataInfoList.add(new ContactComment(""));
        } else{
            commentsToSend = "";
        }

        // The adapter wraps this same list object, so later clear and add calls only need
        // notifyDataSetChanged and no second setAdapter.
        if (emailDataInfoList != null
                && !emailDataInfoList.isEmpty()
                && listView.getAdapter() == null) { //If the ListView does not have an adapter bind it
            listBoxDialogAdapter = new ListBoxDialogAdapter(getActivity(), emailDataInfoList);

            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            listView.setAdapter(listBoxDialogAdapter);
            listView.setOnItemClickListener(this);
        }

        // Refreshes after every rebuild, including the first, once the adapter exists.
        if(listBoxDialogAdapter != null)
            listBoxDialogAdapter.notifyDataSetChanged();
    }

    //Callbacks for the send and cancel actions of the dialog
    public interface EmailDataInfoDialogListener {
        /**
         * Receives the status string that the send call returns.
         */
        void onDialogPositiveClick(String emailResponse);
        void onDialogNegativeClick();
    }

    //Adds a contact, removes the tapped contact or edits the comment
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Row kinds are told apart by class; headers, the file row and the spacer never reach here
        // because the adapter reports them as disabled.
        Object object = parent.getItemAtPosition(position);
        if(object instanceof AddContactRow){
            addNewContact();
        }else if(object instanceof ContactRow){
            // Tapping a contact removes it by equality, and the rebuild then drops the comment row
            // if no contacts remain.
            if(contactsList != null && !contactsList.isEmpty())
                contactsList.remove(parent.getItemAtPosition(position));

            fetchData();
        } else if (object instanceof ContactComment){
            final ContactComment contactComment = (ContactComment) parent.getItemAtPosition(position);
            // When the comment is empty, the editor opens with the placeholder string instead.
            String editText = (contactComment.comment != null && !contactComment.comment.isEmpty())
                ?contactComment.comment:getString(R.string.add_comments_text);
            openEditTextEditor(
                    getString(R.string.notification_comments_title_text),
                    editText,
                    new EditTextDialogFragment.OnDoneActionListener() {
                        @Override
                        public void onDone(Object object, int cellRow) {
                            //Only a String result is applied to the comment
                            if(object instanceof String){
                                // The result is turned into text with String.valueOf before it is
                                // stored.
                                String comment = String.valueOf(object);

                                //Assign the value to the property of the cell object
                                //because the cell object is an object in the list
                                contactComment.comment = comment;
                                // Kept in step with the row so the send uses the last edited
                                // comment.
                                commentsToSend = comment;

                                listBoxDialogAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    /**
     * Asks how to add contacts, then opens AddContactDialogFragment in that mode. Its results come
     * back through its done callback, not onActivityResult.
     */
    public void addNewContact(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String[] options = {getString(R.string.add_by_company_text),
                getString(R.string.add_by_email_text)};
        builder.setTitle(getString(R.string.choose_contact_type_text));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                AddContactDialogFragment addContactDialogFragment = new AddContactDialogFragment();
                Bundle bundle = new Bundle();

                // Index 0 (first option) gives "AddByCompany" and index 1 gives "AddByEmail",
                // matching the order of the options array.
                switch (which) {
                    case 0:
                        bundle.putString("contactMode", "AddByCompany");
                        break;
                    case 1:
                        bundle.putString("contactMode", "AddByEmail");
                        break;
                }
                addContactDialogFragment.setArguments(bundle);
                addContactDialogFragment.setOnDoneActionListener(new AddContactDialogFragment.OnDoneActionListener() {
                    @Override
                    public void onDone(Set<WorkingContact> workingContacts) {
                        // Same wrap and duplicate check as in onActivityResult, so contacts added
                        // either way are treated alike.
                        for(WorkingContact contact : workingContacts){
                            ContactRow row = new ContactRow(contact.id, contact.taskId, contact.name, contact.email, contact.company);
                            if(!contactsList.contains(row))
                                contactsList.add(row);
                        }
                        fetchData();
                    }
                });
                // Shown with the child fragment manager, so the add dialog belongs to this
                // fragment.
                addContactDialogFragment.show(getChildFragmentManager(), "AddContact");
            }
        });
        builder.create().show();
    }

    /**
     * Maps each row object to a view type and binds it. The resource id 0 is never used because
     * getView inflates every layout itself.
     */
    public class ListBoxDialogAdapter extends ArrayAdapter {
        public ListBoxDialogAdapter(Context context, ArrayList objects) {
            super(context, 0, objects);
        }

        @Override
        public boolean isEnabled(int position) {
            Object object = getItem(position);
            //Only the add contact, contact and comment rows are selectable
            if (object instanceof AddContactRow
                    || object instanceof ContactRow
                    || object instanceof ContactComment)
                return true;
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);

            if (object instanceof SectionHeader)
                return 0;
            else if(object instanceof FileNameRow)
                return 1;
            else if(object instanceof AddContactRow)
                return 2;
            else if(object instanceof ContactRow)
                return 3;
            else if(object instanceof ContactComment)
                return 4;
            else if(object instanceof SectionSpacer)
                return 5;
            else
                return 0;
        }

        @Override
        public int getViewTypeCount() {
            //Returns the number of different row view types
            return 6;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            // A view is inflated only when none is recycled; a recycled view always comes from the
            // same type's pool, so types 1 to 4 share one layout but never each other's views.
            if (convertView == null) {
                if (viewType == 0)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                else if (viewType == 1)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                else if (viewType == 2)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                else if (viewType == 3)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                else if (viewType == 4)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                else if (viewType == 5)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
            }

            if (viewType == 0) {
                LinearLayout main_layout_view = (LinearLayout) convertView.findViewById(R.id.main_layout);

                SectionHeader mSectionHeader = (SectionHeader) getItem(position);
                // Makes sure the header's main layout is shown.
                main_layout_view.setVisibility(View.VISIBLE);

                TextView header_label = (TextView) convertView.findViewById(R.id.header_label);
                header_label.setText(mSectionHeader.getHeaderName());

                TextView description_label = (TextView) convertView.findViewById(R.id.description_label);
                // The description line is collapsed when the header has no description, as every
                // header built in fetchData has.
                if (mSectionHeader.getHeaderDescription() != null && !mSectionHeader.getHeaderDescription().isEmpty()) {
                    description_label.setText(mSectionHeader.getHeaderDescription());
                    description_label.setVisibility(View.VISIBLE);
                } else {
                    description_label.setVisibility(View.GONE);
                }
            } else if(viewType == 1){
                FileNameRow fileNameRow = (FileNameRow) getItem(position);

                FontAwesomeTextView start_icon = (FontAwesomeTextView) convertView.findViewById(R.id.start_icon);
                start_icon.setText(R.string.fa_paperclip);
                start_icon.setTextColor(ContextCompat.getColor(getContext(), R.color.darkGray));

                TextView title_text_view = (TextView) convertView.findViewById(R.id.title_text_view);
                title_text_view.setText(fileNameRow.fileName);

                //Set caption
                if (fileNameRow.fileDate != null && !fileNameRow.fileDate.isEmpty()) {
                    TextView caption_text_view = (TextView) convertView.findViewById(R.id.caption_text_view);
                    caption_text_view.setText(fileNameRow.fileDate);
                    caption_text_view.setVisibility(View.VISIBLE);
                }

                //make end_icon invisible
                FontAwesomeTextView end_icon = (FontAwesomeTextView) convertView.findViewById(R.id.end_icon);
                // INVISIBLE keeps the end icon's space so rows stay aligned, unlike GONE.
                end_icon.setVisibility(View.INVISIBLE);
            } else if(viewType == 2){
                //Row for adding new contacts
                FontAwesomeTextView start_icon = (FontAwesomeTextView) convertView.findViewById(R.id.start_icon);
                // Green plus icon with grey text marks this as the add action.
                start_icon.setText(R.string.fa_plus_circle);
                start_icon.setTextColor(ContextCompat.getColor(getContext(), R.color.addIconGreen));

                TextView title_text_view = (TextView) convertView.findViewById(R.id.title_text_view);
                title_text_view.setText(getString(R.string.add_contacts_text));
                title_text_view.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));

                //make end_icon invisible
                FontAwesomeTextView end_icon = (FontAwesomeTextView) convertView.findViewById(R.id.end_icon);
                end_icon.setVisibility(View.INVISIBLE);
            } else if(viewType == 3){
                ContactRow contactRow = (ContactRow) getItem(position);

                TextView title_text_view = (TextView) convertView.findViewById(R.id.title_text_view);
                title_text_view.setText(contactRow.name);

                TextView caption_text_view = (TextView) convertView.findViewById(R.id.caption_text_view);
                caption_text_view.setText(contactRow.email);
                caption_text_view.setVisibility(View.VISIBLE);

                FontAwesomeTextView start_icon = (FontAwesomeTextView) convertView.findViewById(R.id.start_icon);
                // The red minus icon shows that tapping the contact removes it.
                start_icon.setText(R.string.fa_minus_circle);
                start_icon.setTextColor(ContextCompat.getColor(getContext(), R.color.pureRed));

                //make end_icon invisible
                FontAwesomeTextView end_icon = (FontAwesomeTextView) convertView.findViewById(R.id.end_icon);
                end_icon.setVisibility(View.INVISIBLE);
            } else if(viewType == 4){
                ContactComment commentRow = (ContactComment) getItem(position);

                FontAwesomeTextView start_icon = (FontAwesomeTextView) convertView.findViewById(R.id.start_icon);
                // The comment row hides the start icon, shows the end icon and uses the
                // cell_selector background, unlike the other rows.
                start_icon.setVisibility(View.GONE);

                TextView title_text_view = (TextView) convertView.findViewById(R.id.title_text_view);
                title_text_view.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                title_text_view.setText(getString(R.string.comments_text));

                TextView value_text_view = (TextView) convertView.findViewById(R.id.value_text_view);
                value_text_view.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));

                // Blue text means a comment has been entered; grey shows the placeholder.
                if (commentRow.comment != null && !commentRow.comment.isEmpty()) {
                    value_text_view.setTextColor(ContextCompat.getColor(getContext(),R.color.blueHighlight));
                    value_text_view.setText(commentRow.comment);
                } else {
                    value_text_view.setTextColor(ContextCompat.getColor(getContext(),R.color.lightGray));
                    value_text_view.setText(getString(R.string.add_comments_text));
                }

                FontAwesomeTextView end_icon = (FontAwesomeTextView) convertView.findViewById(R.id.end_icon);
                end_icon.setVisibility(View.VISIBLE);

                convertView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cell_selector));
            }
            return convertView;
        }
    }

    /**
     * Marker row with no data; only its class matters to the adapter and click handler.
     */
    class AddContactRow{

    }

    /**
     * Display-only row holding the file name and its optional date.
     */
    class FileNameRow{
        public String fileName;
        public String fileDate;

        public FileNameRow(String fileName, String fileDate){
            this.fileName = fileName;
            this.fileDate = fileDate;
        }
    }

    /**
     * Subclass of WorkingContact so contact rows can be told apart by instanceof while still
     * passing as WorkingContact to the send call.
     */
    class ContactRow extends WorkingContact {
        public ContactRow(Long id, Long taskId, String name, String email, String company, String country) {
            super(id, taskId, name, email, company, country);
        }

        public ContactRow(Long id, Long taskId, String name, String email, String company) {
            super(id, taskId, name, email, company, "");
        }
    }

    /**
     * Row whose comment field is changed in place by the editor callback, so notifyDataSetChanged
     * alone shows the new text.
     */
    class ContactComment {
        public String comment;

        public ContactComment(String comment) {
            this.comment = comment;
        }
    }

    /**
     * Background Async Task to send the info email to the selected contacts
     */
    public class SendEmailInfoAsync extends AsyncTask<Void, Void, String> {
        /**
         * Spinner shown while the email is sent; created in onPreExecute and dismissed in
         * onPostExecute.
         */
        ProgressDialog progressDialog;

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.loading_msg));
            progressDialog.setIndeterminate(true);
            // Not cancelable, so Send cannot be tapped again while a send is running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * getting infoStatus
         */
        @Override
        protected String doInBackground(Void... args) {
            //call send info email to contacts
            return ScanFunctions.sendInfoEmailToContacts(contactsList, assetId, taskID, commentsToSend);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String infoStatus) {
            // Runs on the UI thread with the status from ScanFunctions; it closes the spinner,
            // passes the status to the listener, then cancels this fragment's dialog.
            super.onPostExecute(infoStatus);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            mListener.onDialogPositiveClick(infoStatus);
            getDialog().cancel();
        }
    }
}
