/*
 * Shows a dialog for picking contacts in one of three modes read from the fragment arguments.
 * AddByEmail has the user type a name, company and e-mail. AddByCompany has the user choose a
 * company and tick its contacts. AddByProjectRole has the user choose a project and a role and
 * tick the matching contacts. Each mode fills one flat list of rows (section headers, text rows,
 * picker rows and contact rows) that a single adapter draws by row type. Tapping a row opens a
 * small nested dialog; its result is stored in a field, the row list is rebuilt and the adapter is
 * refreshed. On the main positive button the chosen contacts, held as WorkingContact objects in a
 * shared set, are handed to a registered listener.
 */
package com.zenbeno.nektarapps.AddContactController;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomNumberPicker;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.Contact;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompany;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactType;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own ListView item click listener, so row taps arrive in onItemClick, which branches
 * first on the mode and then on the row position.
 */
public class AddContactDialogFragment extends AppCompatDialogFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = AddContactDialogFragment.class.getName();

    /**
     * Created once by buildDataSource and bound to listViewItemList, so later rebuilds only refill
     * that list and call notifyDataSetChanged on this same adapter.
     */
    ChooseContactTableAdapter chooseContactTableAdapter;
    /**
     * Raw list mixing SectionHeader, TextEntryRow, ListEntryRow and ContactRow objects; the row
     * positions tested in onItemClick and the index adjustment in the checkbox handler both depend
     * on the order in which buildDataSource adds items here.
     */
    ArrayList listViewItemList = new ArrayList();
    ListView chooseContactListView;
    /**
     * One of AddByEmail, AddByCompany or AddByProjectRole; any other value builds no rows and
     * makes every row tap do nothing.
     */
    String contactMode;

    /**
     * Contacts for the chosen company or project role, kept in the same order as the ContactRow
     * items built from them, so a row position minus the rows above the contacts indexes straight
     * into this list.
     */
    List<Contact> contactList = new ArrayList<>();
    /**
     * Contacts to hand back; checkbox taps fill it in the picker modes, and in AddByEmail mode it
     * is rebuilt with a single entry when the main positive button is pressed.
     */
    Set<WorkingContact> contactListForReturn = new HashSet<>();

    /**
     * Current picker selections; null means nothing is chosen and shows as an empty value in the
     * matching row.
     */
    Project thisProject;
    ContactType thisContactType;
    ContactCompany thisContactCompany;
    /**
     * Values typed in AddByEmail mode; they live in fields so every rebuild of the row list shows
     * them again.
     */
    String thisContactNameString;
    String thisContactCompanyString;
    String thisContactEmailString;

    /**
     * Runs after onCreateDialog has inflated the view, so chooseContactListView exists by the time
     * buildDataSource uses it; the mode must be read first because buildDataSource branches on it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getContactMode();
        buildDataSource();
        chooseContactTableAdapter.notifyDataSetChanged();
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Both buttons get null listeners here only so the builder creates them; the positive one
        // is rewired once the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.choose_contact_text))
                .setPositiveButton(getString(R.string.positive_button_text), null)
                .setNegativeButton(getString(R.string.negative_button_text), null);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_dialog_choose_contact, null);
        chooseContactListView = dialogView.findViewById(R.id.choosecontact_listview);
        builder.setView(dialogView);

        final AlertDialog mDialog = builder.create();
        // Replace the positive button handler so the dialog only closes after validation
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    // The standard positive handler closes the dialog on any tap; replacing it
                    // routes the tap to mainPositiveButtonClick, which can keep the dialog open
                    // when required fields are missing.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mainPositiveButtonClick(mDialog);
                        }
                    });
                }
            }
        });

        return mDialog;
    }

    /**
     * Falls back to AddByEmail both when no arguments were passed and when the bundle has no
     * contactMode key.
     */
    public void getContactMode() {
        Bundle args = getArguments();
        if (args != null) {
            contactMode = args.getString("contactMode", "AddByEmail");
        }
        else {
            contactMode = "AddByEmail";
        }
    }

    /**
     * Clears and refills the row list from the current fields, so every selection change calls
     * this and then notifyDataSetChanged. Example for AddByProjectRole with two loaded contacts: a
     * header at 0, the project row at 1, the role row at 2, a header at 3, then the contact rows
     * at 4 and 5.
     */
    public void buildDataSource() {

        listViewItemList.clear();

        if (contactMode.equals("AddByEmail")) {
            listViewItemList.add(new SectionHeader(getString(R.string.enter_contact_info_text), null));
            listViewItemList.add(new TextEntryRow(getString(R.string.name_text), thisContactNameString, true));
            listViewItemList.add(new TextEntryRow(getString(R.string.company_text), thisContactCompanyString, false));
            listViewItemList.add(new TextEntryRow(getString(R.string.email_text), thisContactEmailString, true));
        }
        else if (contactMode.equals("AddByCompany")) {
            listViewItemList.add(new SectionHeader(getString(R.string.choose_company_text),null));
            // A null selection shows as empty text rather than as a placeholder.
            listViewItemList.add(new ListEntryRow(getString(R.string.company_text), thisContactCompany == null 
                    ? "" : thisContactCompany.companyName,false));
        }
        else if (contactMode.equals("AddByProjectRole")) {
            listViewItemList.add(new SectionHeader(getString(R.string.choose_project_role_text),null));
            listViewItemList.add(new ListEntryRow(getString(R.string.project_identifier_text), thisProject == null 
                    ? "" : thisProject.projectIdentifier,false));
            listViewItemList.add(new ListEntryRow(getString(R.string.contact_role_text), thisContactType == null 
                    ? "" : thisContactType.typeName,false));
        }

        // Show contact list
        if ((contactMode.equals("AddByCompany") || contactMode.equals("AddByProjectRole")) && contactList.size() > 0) {
            // Contact rows are added only in the picker modes and only when contacts were loaded,
            // so the select-contacts header never appears with nothing under it.
            listViewItemList.add(new SectionHeader(getString(R.string.select_contacts_text), null));
            for (Contact contact : contactList) {
                // Each ContactRow starts unticked, so a rebuild after a new company or role also
                // clears every tick, in step with the cleared return set.
                listViewItemList.add(new ContactRow(contact.contactName, contact.email, 
                        ContactCompany.getContactCompanyNameForCompanyId(contact.companyId),false));
            }
        }

        // The adapter keeps a reference to listViewItemList, so it is created only on the first
        // call; later calls just refill that same list.
        if (chooseContactListView.getAdapter() == null) {
            chooseContactTableAdapter = new ChooseContactTableAdapter(getActivity().getApplicationContext(),listViewItemList);
            chooseContactListView.setAdapter(chooseContactTableAdapter);
        }
        
        // Reset on every call; it is always this fragment, so repeating it changes nothing.
        chooseContactListView.setOnItemClickListener(this);
    }

    /**
     * Replaces the loaded contacts with those for the company id and drops any earlier ticks,
     * because the old contact rows vanish on the next rebuild.
     */
    public void buildCompanyContactList(ContactCompany contactCompany) {
        contactList = Contact.getContactsForCompany(contactCompany.companyId);
        contactListForReturn.clear();
    }

    /**
     * Loads contacts matching both the project id and the role id, and drops earlier ticks for the
     * same reason as the company version.
     */
    public void buildProjectContactList(Project project, ContactType contactType) {
        contactList = Contact.getContactsForProjectAndContactType(project.projectId, contactType.typeId);
        contactListForReturn.clear();
    }

    /**
     * Position 0 is always a header, so positions 1 to 3 map to the rows buildDataSource adds for
     * the current mode; taps on headers and contact rows match no branch and do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (contactMode.equals("AddByEmail")) {
            // Name row: opens a one-line text dialog whose Done button is rewired so that an empty
            // name keeps the dialog open and shows an error.
            if (position == 1) {
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);

                // Set up the input
                final EditText nameInput = new EditText(getActivity());
                nameInput.setGravity(Gravity.TOP | Gravity.LEFT);
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT);

                nameInput.setHorizontallyScrolling(false);
                nameInput.setLines(1);

                // Selecting all on focus lets the user replace an earlier entry in one go.
                nameInput.setSelectAllOnFocus(true);
                // Specify the type of input
                nameInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                layout.setPadding(10, 30, 10, 0);
                layout.addView(nameInput);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.enter_name_text));
                builder.setView(layout);

                // Set up the buttons
                builder.setPositiveButton(getString(R.string.done_button_text), null);
                builder.setNegativeButton(R.string.negative_button_text, null);

                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (button != null) {
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String m_Text = nameInput.getText().toString();

                                    // Only a non-empty name is stored; the rows are then rebuilt
                                    // so the name row shows it and its indicator turns green.
                                    if (!m_Text.isEmpty()) {
                                        thisContactNameString = m_Text;
                                        // Reload list
                                        buildDataSource();
                                        chooseContactTableAdapter.notifyDataSetChanged();

                                        dialog.dismiss();
                                    }
                                    else {
                                        nameInput.setError("The contacts' name is required. \n" +
                                                "Please enter a name to proceed.");
                                    }
                                }
                            });
                        }
                    }
                });
                // Asks for the soft keyboard to appear with the dialog so the user can type at
                // once.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                dialog.show();
            }

            // Company row: the field is optional, so it uses a plain positive listener that always
            // closes the dialog and stores whatever was typed, an empty string included.
            if (position == 2) {
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);

                // Set up the input
                final EditText companyInput = new EditText(getActivity());
                companyInput.setGravity(Gravity.TOP | Gravity.LEFT);
                companyInput.setInputType(InputType.TYPE_CLASS_TEXT);

                companyInput.setHorizontallyScrolling(false);
                companyInput.setLines(1);

                companyInput.setSelectAllOnFocus(true);
                // Specify the type of input
                companyInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

                layout.setPadding(10, 30, 10, 0);
                layout.addView(companyInput);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.enter_company_text));
                builder.setView(layout);

                // Set up the buttons
                builder.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String m_Text = companyInput.getText().toString();
                        // An empty string here still leaves the company row showing its optional
                        // hint, because getView treats empty the same as null.
                        thisContactCompanyString = m_Text;

                        // Reload list
                        buildDataSource();
                        chooseContactTableAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(getString(R.string.negative_button_text), null);

                AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            }

            // E-mail row: same rewired-button pattern as the name row, but the text must also
            // match the platform e-mail pattern before it is stored.
            if (position == 3) {
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);

                // Set up the input
                final EditText emailInput = new EditText(getActivity());
                emailInput.setGravity(Gravity.TOP | Gravity.LEFT);
                emailInput.setInputType(InputType.TYPE_CLASS_TEXT);

                emailInput.setHorizontallyScrolling(false);
                emailInput.setLines(1);

                emailInput.setSelectAllOnFocus(true);
                // Specify the type of input
                emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);

                layout.setPadding(10, 30, 10, 0);
                layout.addView(emailInput);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.enter_email_text));
                builder.setView(layout);

                // Set up the buttons
                builder.setPositiveButton(getString(R.string.done_button_text), null);
                builder.setNegativeButton(getString(R.string.negative_button_text), null);

                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (button != null) {
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String m_Text = emailInput.getText().toString();

                                    // Text such as a bare word with no at sign, or an empty field,
                                    // fails this test; the input shows an error and the dialog
                                    // stays open.
                                    if (!m_Text.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(m_Text).matches()) {
                                        thisContactEmailString = m_Text;
                                        // Reload list
                                        buildDataSource();
                                        chooseContactTableAdapter.notifyDataSetChanged();

                                        dialog.dismiss();
                                    }
                                    else {
                                        emailInput.setError("Invalid e-mail address. \n" +
                                                "Please enter a valid e-mail address to proceed.");
                                    }
                                }
                            });
                        }
                    }
                });
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                dialog.show();
            }
        }

        else if (contactMode.equals("AddByCompany")) {
            // Company row: builds a picker whose first entry is the none label and whose other
            // entries are company names in list order.
            if (position == 1) {
                final List<ContactCompany> contactCompanyList = ContactCompany.getAllContactCompaniesList();

                // Create the String array for the custom picker
                final String[] numbersString = new String[contactCompanyList.size() + 1];
                numbersString[0] = getString(R.string.none_array_text);

                for (int counter = 0; counter < contactCompanyList.size(); counter++) {
                    ContactCompany contactCompany = contactCompanyList.get(counter);
                    int arrayIndex = counter + 1;
                    numbersString[arrayIndex] = contactCompany.companyName;
                }

                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);

                // Set up the picker
                final CustomNumberPicker picker = new CustomNumberPicker(getActivity());
                picker.setMinValue(0);
                picker.setMaxValue(numbersString.length - 1);
                picker.setDisplayedValues(numbersString);
                // Without wrapping, the none entry stays at one end of the wheel instead of
                // sitting next to the last name.
                picker.setWrapSelectorWheel(false);
                // Blocking descendant focus stops the picker's inner text field from taking focus,
                // so values are chosen by scrolling, not typing.
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                layout.setPadding(10, 30, 10, 0);
                layout.addView(picker);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.choose_company_text_l));
                builder.setView(layout);

                // Set up the buttons
                builder.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The none entry is detected by its displayed text at the picked index;
                        // any other value v maps back to contactCompanyList.get(v - 1), so value 2
                        // picks the second company.
                        if (!picker.getDisplayedValues()[picker.getValue()].equals(getString(R.string.none_array_text))) {
                            ContactCompany theChosenCompany = contactCompanyList.get(picker.getValue() - 1);

                            thisContactCompany = theChosenCompany;
                            buildCompanyContactList(theChosenCompany);

                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                        else {
                            // Choosing none clears the company along with its contacts and ticks,
                            // so the contacts section disappears on the rebuild.
                            thisContactCompany = null;
                            contactList.clear();
                            contactListForReturn.clear();

                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.negative_button_text), null);
                builder.create().show();
            }
        }
        else if (contactMode.equals("AddByProjectRole")) {
            // Project row: same picker layout as the company picker, filled with project
            // identifiers.
            if (position == 1) {
                final List<Project> projectList = Project.getAllProjects();

                // Create the String array for the custom picker
                final String[] numbersString = new String[projectList.size() + 1];
                numbersString[0] = getString(R.string.none_array_text);

                for (int counter = 0; counter < projectList.size(); counter++) {
                    // This local shadows the field of the same name; the field is set only in the
                    // Done handler below.
                    Project thisProject = projectList.get(counter);
                    int arrayIndex = counter + 1;
                    numbersString[arrayIndex] = thisProject.projectIdentifier;
                }

                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);

                // Set up the picker
                final CustomNumberPicker picker = new CustomNumberPicker(getActivity());
                picker.setMinValue(0);
                picker.setMaxValue(numbersString.length - 1);
                picker.setDisplayedValues(numbersString);
                picker.setWrapSelectorWheel(false);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                layout.setPadding(10, 30, 10, 0);
                layout.addView(picker);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.choose_project_text_l));
                builder.setView(layout);

                // Set up the buttons
                builder.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!picker.getDisplayedValues()[picker.getValue()].equals(getString(R.string.none_array_text))) {
                            Project theChosenProject = projectList.get(picker.getValue() - 1);

                            // A new project makes any earlier role and contact choice stale, so
                            // both are reset and no contacts load until a role is picked.
                            thisProject = theChosenProject;
                            thisContactType = null;
                            contactList.clear();
                            contactListForReturn.clear();

                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                        else {
                            thisProject = null;
                            thisContactType = null;
                            contactList.clear();
                            contactListForReturn.clear();

                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.negative_button_text), null);
                builder.create().show();
            }
            else if (position == 2) {
                // Roles are looked up for the chosen project, so the role row does nothing until a
                // project is set.
                if (thisProject == null) {
                    return;
                }
                // The roles offered are whatever this lookup returns for the selected project's
                // id.
                final List<ContactType> contactTypeList = ContactType.getContactsForProjectAndContactType(thisProject.getProjectId());

                // Create the String array for the custom picker
                final String[] numbersString = new String[contactTypeList.size() + 1];
                numbersString[0] = getString(R.string.none_array_text);

                for (int counter = 0; counter < contactTypeList.size(); counter++) {
                    ContactType thisType = contactTypeList.get(counter);
                    int arrayIndex = counter + 1;
                    numbersString[arrayIndex] = thisType.typeName;
                }

                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);

                // Set up the picker
                final CustomNumberPicker picker = new CustomNumberPicker(getActivity());
                picker.setMinValue(0);
                picker.setMaxValue(numbersString.length - 1);
                picker.setDisplayedValues(numbersString);
                picker.setWrapSelectorWheel(false);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                layout.setPadding(10, 30, 10, 0);
                layout.addView(picker);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.choose_contact_role_text));
                builder.setView(layout);

                // Set up the buttons
                builder.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!picker.getDisplayedValues()[picker.getValue()].equals(getString(R.string.none_array_text))) {
                            // Same offset as the other pickers: value v selects
                            // contactTypeList.get(v - 1).
                            ContactType theChosenType = contactTypeList.get(picker.getValue() - 1);

                            thisContactType = theChosenType;

                            // thisProject is non-null here because the role picker opens only once
                            // a project is set.
                            buildProjectContactList(thisProject, thisContactType);

                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                        else {
                            // Clearing the role also clears the loaded contacts and ticks but
                            // keeps the chosen project.
                            thisContactType = null;
                            contactList.clear();
                            contactListForReturn.clear();

                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.negative_button_text), null);
                builder.create().show();
            }
        }
    }

    /**
     * Receives the final selection; if it stays null, the positive button only closes the dialog.
     */
    OnDoneActionListener mOnDoneActionListener;
    public interface OnDoneActionListener {
        void onDone(Set<WorkingContact> contactList);
    }

    public void setOnDoneActionListener(OnDoneActionListener listener) {
        this.mOnDoneActionListener = listener;
    }

    /**
     * In AddByEmail mode the set is rebuilt from the typed fields, and a missing name or e-mail
     * shows a toast and keeps the dialog open; the company may be null. In the picker modes the
     * set already holds the ticked contacts and is passed on as it is, even when empty.
     */
    protected void mainPositiveButtonClick(AlertDialog mDialog) {

        if (contactMode.equals("AddByEmail")) {
            // Clearing first means repeated presses never leave more than the one typed contact in
            // the set.
            contactListForReturn.clear();

            if (thisContactNameString == null) {
                Toast.makeText(getContext().getApplicationContext(), getString(R.string.required_field_msg), Toast.LENGTH_LONG).show();
                return;
            }
            if (thisContactEmailString == null || thisContactEmailString.isEmpty()) {
                Toast.makeText(getContext().getApplicationContext(), getString(R.string.required_field_msg), Toast.LENGTH_LONG).show();
                return;
            }
            WorkingContact workingContact = new WorkingContact();
            workingContact.name = thisContactNameString;
            workingContact.company = thisContactCompanyString;
            workingContact.email = thisContactEmailString;

            contactListForReturn.add(workingContact);
        }

        if (mOnDoneActionListener != null) {
            // The listener receives the set field itself, not a copy.
            mOnDoneActionListener.onDone(contactListForReturn);
            // Allowing state loss lets the dismissal go through even after the host has saved its
            // instance state.
            dismissAllowingStateLoss();

        }

        // Dismiss the dialog
        mDialog.dismiss();
    }

    /**
     * Row for a value typed in AddByEmail mode; mandatory drives both the indicator and the choice
     * between the required and optional hint.
     */
    class TextEntryRow {
        public String title;
        public String value;
        public Boolean mandatory;

        public TextEntryRow(String title, String value, Boolean mandatory) {
            this.title = title;
            this.value = value;
            this.mandatory = mandatory;
        }
    }
    /**
     * Row for a picker choice; value is the displayed name, or empty text when nothing is chosen.
     */
    class ListEntryRow {
        public String title;
        public String value;
        public Boolean mandatory;

        public ListEntryRow(String title, String value, Boolean mandatory) {
            this.title = title;
            this.value = value;
            this.mandatory = mandatory;
        }
    }
    /**
     * Row for one loaded contact; isSelected holds the tick so it survives view recycling, because
     * getView sets the checkbox from it on every bind.
     */
    class ContactRow {
        public String contactName;
        public String contactEmail;
        public String contactCompany;
        public boolean isSelected;

        public ContactRow(String contactName, String contactEmail, String contactCompany, boolean isSelected) {
            this.contactName = contactName;
            this.contactEmail = contactEmail;
            this.contactCompany = contactCompany;
            this.isSelected = isSelected;
        }
    }

    /**
     * Draws the mixed row list with four view types, so the ListView only recycles a view into a
     * row of the same type.
     */
    class ChooseContactTableAdapter extends ArrayAdapter {
        public ChooseContactTableAdapter(Context context, ArrayList items) {
            super(context, 0, items);
        }
        @Override
        public int getViewTypeCount() {
            // return the total number of view types. this value should never change
            // at runtime
            return 4;
        }
        /**
         * Types are 0 for header, 1 for text entry, 2 for picker entry and 3 for contact; an
         * unknown item falls back to the header type.
         */
        @Override
        public int getItemViewType(int position) {
            // return a value between 0 and (getViewTypeCount - 1)
            if ( getItem(position) instanceof SectionHeader) {
                return 0;
            } else if ( getItem(position) instanceof TextEntryRow) {
                return 1;
            } else if ( getItem(position) instanceof ListEntryRow) {
                return 2;
            } else if ( getItem(position) instanceof ContactRow) {
                return 3;
            }
            return 0;
        }
        @Override
        public boolean isEnabled(int position) {
            return true;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Get the data item type for this position
            int type = getItemViewType(position);
            // Reuse an old view if we can, otherwise create a new one
            if (convertView == null) {
                if (type == 0) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                } else if (type == 1) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_start_icon, parent, false);
                } else if (type == 2) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                } else if (type == 3) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_checkbox, parent, false);
                }
            }
            // Binding runs whether the view is new or recycled, so every field a row type uses is
            // set again here.
            if (type == 0) {
                SectionHeader cellObject = (SectionHeader) getItem(position);
                TextView cellLabelTextView = convertView.findViewById(R.id.header_label);
                cellLabelTextView.setText(cellObject.getHeaderName());
            }
            if (type == 1) {
                TextEntryRow cellEntryRow = (TextEntryRow) getItem(position);

                // The start icon is hidden for text rows; the null check covers a layout that
                // lacks it.
                View titleIcon = convertView.findViewById(R.id.start_icon);
                if (titleIcon != null) {
                    if (titleIcon.getVisibility() == View.VISIBLE) {
                        titleIcon.setVisibility(View.GONE);
                    }
                }

                TextView cellLabelTextView = convertView.findViewById(R.id.title_text_view);
                cellLabelTextView.setText(cellEntryRow.title);

                View requiredImageView = convertView.findViewById(R.id.mandatory_indicator);
                requiredImageView.setVisibility(cellEntryRow.mandatory ? View.VISIBLE : View.GONE);

                TextView valueTextView = convertView.findViewById(R.id.value_text_view);
                valueTextView.setHint(cellEntryRow.mandatory ? getString(R.string.required_text) : getString(R.string.optional_text));
                valueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));

                // A missing or empty value leaves the hint showing and turns the indicator red;
                // any value turns it green. A company row with a null value, for example, shows
                // the optional hint beside a red indicator.
                if (cellEntryRow.value == null || cellEntryRow.value.isEmpty()) {
                    requiredImageView.setBackgroundResource(R.color.pureRed);
                }
                else {
                    valueTextView.setText(cellEntryRow.value);
                    requiredImageView.setBackgroundResource(R.color.buttonGreen);
                }
            }
            if (type == 2) {
                ListEntryRow cellEntryRow = (ListEntryRow) getItem(position);

                View titleIcon = convertView.findViewById(R.id.start_icon);
                if (titleIcon != null) {
                    if (titleIcon.getVisibility() == View.VISIBLE) {
                        titleIcon.setVisibility(View.GONE);
                    }
                }

                TextView cellDetailIconView = convertView.findViewById(R.id.end_icon);
                cellDetailIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));


                TextView cellLabelTextView = convertView.findViewById(R.id.title_text_view);
                cellLabelTextView.setText(cellEntryRow.title);

                TextView valueTextView = convertView.findViewById(R.id.value_text_view);
                valueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                valueTextView.setText(cellEntryRow.value);
            }
            // Contact rows handle taps on the checkbox itself; tapping elsewhere on the row
            // reaches onItemClick, which has no branch for these positions.
            if (type == 3) {
                final ContactRow cellEntryRow = (ContactRow) getItem(position);

                TextView cellTitleTextView = convertView.findViewById(R.id.title_text_view);
                TextView cellCaptionTextView = convertView.findViewById(R.id.caption_text_view);

                FontAwesomeCheckBox cellCheckbox = convertView.findViewById(R.id.check_box);
                cellCheckbox.setChecked(cellEntryRow.isSelected);

                cellCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Turns the row position back into a contactList index by subtracting the
                        // rows above the contacts: header, company row and second header make 3 in
                        // AddByCompany, and header, project, role and second header make 4 in
                        // AddByProjectRole. Position 5 in AddByProjectRole, for example, is
                        // contactList index 1.
                        int indexAdjustment = 0;

                        if (contactMode.equals("AddByCompany")) {
                            indexAdjustment = 3;
                        }
                        else if (contactMode.equals("AddByProjectRole")) {
                            indexAdjustment = 4;
                        }

                        // Add the contact to the contactListForReturn list if it is checked, otherwise remove it from the list
                        Contact thisContact = contactList.get(position - indexAdjustment);

                        // A new WorkingContact is built on every tap, so existing entries are
                        // matched by name rather than by object identity.
                        WorkingContact thisWorkingContact = new WorkingContact();
                        thisWorkingContact.name = thisContact.contactName;
                        thisWorkingContact.company = ContactCompany.getContactCompanyNameForCompanyId(thisContact.companyId);
                        thisWorkingContact.email = thisContact.email;

                        // Removes every entry with this name before one may be added back, so
                        // ticking the same contact again never leaves it in the set twice.
                        Iterator<WorkingContact> iterator = contactListForReturn.iterator();
                        while(iterator.hasNext()) {
                            WorkingContact nextContact = iterator.next();
                            if (nextContact.name.equals(thisWorkingContact.name)) {
                                iterator.remove();
                            }
                        }

                        // The row flag is flipped to follow the tap; the new entry is added only
                        // when the checkbox reports checked, so unticking just leaves the entry
                        // removed.
                        cellEntryRow.isSelected = !cellEntryRow.isSelected;
                        if (cellCheckbox.isChecked()) {
                            contactListForReturn.add(thisWorkingContact);
                        }
                    }
                });

                convertView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cell_selector));
                cellTitleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                cellCaptionTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));

                // Only project-role rows add the company in brackets after the name, as in Name
                // (Company); company-mode rows show the name alone.
                if (contactMode.equals("AddByProjectRole")) {
                    cellTitleTextView.setText(String.format("%s (%s)", cellEntryRow.contactName, cellEntryRow.contactCompany));
                }
                else if (contactMode.equals("AddByCompany")) {
                    cellTitleTextView.setText(cellEntryRow.contactName);
                }

                cellCaptionTextView.setText(cellEntryRow.contactEmail);
                cellCaptionTextView.setVisibility(View.VISIBLE);
            }

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
