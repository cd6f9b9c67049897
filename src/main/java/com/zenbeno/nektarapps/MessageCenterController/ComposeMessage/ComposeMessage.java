/*
 * Screen for writing a message to one or more users and sending it. On creation it reads an
 * optional reply-to user from the intent extras, sets up the toolbar, and prepares a token field
 * whose suggestion list is filled by a background contact fetch (FetchContact) when a network is
 * available. Each recipient is a User token: a token whose username is already present is removed
 * as soon as it is added, and clicking a token opens a popup that can remove it. The toolbar send
 * item checks the recipients, converts the body to HTML and runs SendMessageAsync. That task
 * resolves user IDs, posts the request, and reports each recipient's outcome in a dialog whose OK
 * button closes the screen.
 */
package com.zenbeno.nektarapps.MessageCenterController.ComposeMessage;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomTokenizer.FilteredArrayAdapter;
import com.zenbeno.nektarapps.CustomTokenizer.TokenCompleteTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class ComposeMessage extends AppCompatActivity
        implements TokenCompleteTextView.TokenListener {
    /**
     * Used both as the log tag and as the caller tag passed to every NetworkStatus check.
     */
    private static final String TAG = ComposeMessage.class.getName();
    /**
     * Extra keys are the constant names, read through name(), so a caller must put the extras
     * under these exact strings for getBundleParams to find them.
     */
    public enum BundleArgumentKeys
    {
        ReplyToUsername,
        ReplyToUserId
    }

    /**
     * The Messages title string, assigned in onCreate before setupActionBar reads it.
     */
    protected String                    mTitle = "";
    /**
     * Subject and HTML body are stored in fields by sendMessage, so the "no subject" confirmation
     * listener reads them when the button is clicked.
     */
    protected String                    mSubject = "";
    protected String                    mBody = "";
    /**
     * Reply-to user from the intent; an empty name means no recipient is added in advance.
     */
    protected String                    fromUserName = "";
    protected Integer                   fromUserID = 0;

    protected EditText                  subjectEditText;
    protected EditText                  messageEditText;
    protected MessageTokenizer          messageTokenizer;
    protected View                      progressBarLayout;

    /**
     * Created once on the first token click and reused for each later click.
     */
    private PopupWindow                 popupWindow;
    private FilteredArrayAdapter<User>  messageAdapter = null;
    /**
     * Contacts returned by FetchContact are appended to this list, which is the list handed to the
     * suggestion adapter.
     */
    private ArrayList<User> userInfo = new ArrayList<>();
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_compose_message);
        getBundleParams();
        mTitle = getString(R.string.menu_title_messages);

        ButterKnife.bind(this);
        setupActionBar();
        setupViews();
        // Keeps the keyboard open and resizes the window so the fields stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupActionBar() {
        Toolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title and back icon are set only when the layout actually contains a toolbar.
        if (null != toolbar) {
            toolbar.setTitle(mTitle);
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Handle item selection
        switch (item.getItemId()) {
            // Send consumes the event; sendMessage does its own checks and may stop without
            // sending.
            case R.id.send:
                sendMessage();
                return true;

            // Home finishes the activity and then falls through to the superclass handler instead
            // of returning true.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Missing extras leave the defaults: an empty name and user ID 0.
     */
    public void getBundleParams(){
        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ) {
            fromUserName =  bundle.getString(BundleArgumentKeys.ReplyToUsername.name(), "");
            fromUserID = bundle.getInt(BundleArgumentKeys.ReplyToUserId.name(), 0);
        }
    }

    /**
     * The adapter is set up before the tokenizer so suggestions are attached first; contacts are
     * fetched only when a network is available, so offline the suggestion list stays empty.
     */
    public void setupViews () {
        if ( messageEditText != null ){
            messageEditText.setSingleLine(false);
            messageEditText.setMinLines(5);
        }
        setupMessageAdapter();
        setupMessageTokenizer();
        if ( NetworkStatus.getNetworkStatus(TAG) ){
            new ComposeMessage.FetchContact().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds the suggestion adapter once, then attaches it to the tokenizer; later calls reuse the
     * existing adapter.
     */
    public void setupMessageAdapter() {
        if ( messageTokenizer == null )
            return;

        if ( messageAdapter == null ) {
            // A 40dp square in pixels, used to size the avatar each row loads.
            final int imageSpecs = HelperFunctions.dpToPixels(40);
            messageAdapter = new FilteredArrayAdapter<User>(this, android.R.layout.simple_list_item_1, userInfo) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Recycled rows are reused, and only a new row inflates the contact layout, so
                    // every field below must be set or hidden on each call.
                    if (convertView == null) {
                        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        convertView = l.inflate(R.layout.contact_auto_complete, parent, false);
                    }

                    User obj = getItem(position);
                    if (obj == null) {
                        return convertView;
                    }

                    //Add image
                    RoundedImageView imageView = (RoundedImageView) convertView.findViewById(R.id.user_image);
                    // The avatar URL comes from MessageFunctions for the user's ID. A checkerboard
                    // shows while it loads, and a gray user icon drawn from a font glyph shows if
                    // the load fails.
                    RequestCreator iconRequestCreator = Picasso
                            .with(getApplicationContext())
                            .load(MessageFunctions.checkForProfilePicChangesForUserID(obj.userId));

                    DrawableUtils drawableUtils = new DrawableUtils();
                    iconRequestCreator
                            .placeholder(drawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                            .error( new TextDrawable(getContext(),
                                    imageView.getResources(),
                                    getString(R.string.fa_user),
                                    16,
                                    R.color.lightGray)
                            )
                            .resize(imageSpecs, imageSpecs)
                            .centerInside()
                            .into(imageView);

                    TextView userName = (TextView) convertView.findViewById(R.id.username);
                    userName.setSingleLine(true);
                    userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    userName.setText(obj.username);

                    TextView emailAddress = (TextView) convertView.findViewById(R.id.email);
                    // The email line is shown only for a non-empty address and set to GONE
                    // otherwise, so a recycled row never shows a previous user's email.
                    if (obj.email != null && !obj.email.isEmpty()) {
                        int color = ContextCompat.getColor(ComposeMessage.this, R.color.blueHighlight);
                        emailAddress.setTextColor(color);
                        emailAddress.setSingleLine(true);
                        emailAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        emailAddress.setText(obj.email);
                        emailAddress.setVisibility(View.VISIBLE);
                    } else {
                        emailAddress.setVisibility(View.GONE);
                    }

                    return convertView;

                }

                @Override
                protected boolean keepObject(User obj, String mask) {
                    mask = mask.toLowerCase();
                    return obj.username.toLowerCase().contains(mask);
                }
            };
        }

        messageTokenizer.setAdapter(messageAdapter);
    }

    /**
     * Sets the token field to allow several lines, report add/remove/click events to this
     * activity, and clear a whole token on delete.
     */
    public void setupMessageTokenizer(){
        if ( messageTokenizer == null )
            return;

        messageTokenizer.setSingleLine(false);
        messageTokenizer.setTokenListener(this);
        messageTokenizer.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None);
        messageTokenizer.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);

        // A reply starts with the sender already as a recipient, built with an empty email and
        // false for the last User argument.
        if ( fromUserName != null && !fromUserName.isEmpty() ){
            messageTokenizer.addObject(new User(
                    fromUserID,
                    fromUserName,
                    "",
                    false)
            );
        }
    }

    /**
     * Opens the contact picker only when online; otherwise shows the no-internet alert.
     */
    public void selectContacts(){
        if ( NetworkStatus.getNetworkStatus(TAG) ){
            createContactSelectorDialog();
        }
        else {
            showAlertDialog(
                    getString(R.string.error_text),
                    getString(R.string.error_active_internet_msg)
            );
        }
    }

    @Override
    public void onTokenAdded(Object token) {
        // Only allow one instance of a token object in the MultiAutoCompleteTextView object
        if ( messageTokenizer == null )
            return;

        // The token field only holds User objects, so the cast assumes every token is a User.
        final User obj = (User)token;
        String value = obj.username;
        List<User> objectList = messageTokenizer.getObjects();

        int count = 0;
        for (User item: objectList) {
            if ( !value.equals(item.username) )
                continue;

            if ( count > 0 ) {
                messageTokenizer.removeObject(obj);
                break;
            }
            count++;
        }
    }

    @Override
    public void onTokenRemoved(Object token) {
    }

    @Override
    public void onTokenClicked(Object token, View view) {
        if ( popupWindow == null)
            popupWindow = new PopupWindow(this);
        else if ( popupWindow.isShowing() )
            popupWindow.dismiss();

        // Final so the close icon's listener can remove this exact token.
        final User user = (User)token;
        View layout1 = getLayoutInflater().inflate(R.layout.cell_title_caption_image, null);
        layout1.setBackgroundResource(android.R.drawable.picture_frame);
        int padding = HelperFunctions.dpToPixels(16);
        layout1.setPadding(padding, padding, padding, padding);
        View mandatoryIndicator = layout1.findViewById(R.id.mandatory_indicator);
        // The shared cell layout has a required-field marker that this popup hides.
        mandatoryIndicator.setVisibility(View.GONE);

        RoundedImageView startImageView = (RoundedImageView)layout1.findViewById(R.id.start_image);
        final int imageSpecs = HelperFunctions.dpToPixels(40);
        // Loads the avatar with the same placeholder, fallback icon and 40dp sizing as the
        // suggestion rows.
        RequestCreator iconRequestCreator = Picasso
                .with(getApplicationContext())
                .load(MessageFunctions.checkForProfilePicChangesForUserID(user.userId));

        DrawableUtils drawableUtils = new DrawableUtils();
        iconRequestCreator.placeholder(drawableUtils.getVectorDrawableByResId(getApplicationContext(), R.drawable.ic_checkerboard_pattern))
                .error( new TextDrawable(this, startImageView.getResources(),
                        getString(R.string.fa_user),
                        16,
                        R.color.lightGray)
                )
                .resize(imageSpecs, imageSpecs)
                .centerInside()
                .into(startImageView);

        TextView titleText = (TextView) layout1.findViewById(R.id.title_text_view);
        titleText.setSingleLine(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setText(user.username);

        TextView captionText = (TextView) layout1.findViewById(R.id.caption_text_view);
        if (user.email != null && !user.email.isEmpty()) {
            int color = ContextCompat.getColor(ComposeMessage.this, R.color.blueHighlight);
            captionText.setTextColor(color);
            captionText.setSingleLine(true);
            captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            captionText.setText(user.email);
            captionText.setVisibility(View.VISIBLE);
        } else {
            captionText.setVisibility(View.GONE);
        }

        FontAwesomeTextView endIcon = (FontAwesomeTextView) layout1.findViewById(R.id.end_icon);
        endIcon.setText(getString(R.string.fa_times_circle));
        int gray = ContextCompat.getColor(ComposeMessage.this, R.color.darkGray);
        endIcon.setTextColor(gray);
        endIcon.setBackgroundResource(R.drawable.cell_selector_transparent);

        // The removal is posted to the token field's message queue instead of being done inside
        // the click, and the popup is closed at once.
        endIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if ( messageTokenizer != null ) {
                    messageTokenizer.post(new Runnable() {
                        @Override
                        public void run() {
                            messageTokenizer.removeObject(user);
                        }
                    });
                }
                popupWindow.dismiss();
            }
        });

        // A non-null background drawable is set along with outside touches so that tapping outside
        // dismisses the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(layout1);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        if (Build.VERSION.SDK_INT >= 21){
            popupWindow.setElevation( HelperFunctions.dpToPixels(8) );
        }
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // With no token field the popup is placed at offset 0,0.
        int x = 0;
        int y = 0;
        if ( messageTokenizer != null ) {
            // Places the popup from the cursor line. x is the cursor's horizontal offset. Line
            // ascent is negative, so baseline + ascent is the top of that line, and y is the field
            // height minus that top. Example: baseline 40, ascent -30 gives top 10, and a field
            // height of 120 gives y = 110.
            int position = messageTokenizer.getSelectionStart();
            Layout layout = messageTokenizer.getLayout();
            int line = layout.getLineForOffset(position);
            int baseline = layout.getLineBaseline(line);
            int ascent = layout.getLineAscent(line);
            x = (int) layout.getPrimaryHorizontal(position);
            y = (baseline + ascent);
            y = messageTokenizer.getMeasuredHeight() - y;
        }

        popupWindow.showAtLocation(view, Gravity.TOP, x, y);
        // Tapping anywhere on the popup's content also closes it.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        if ( messageTokenizer != null ) {
            // Moves the cursor to the end of the text after the popup opens.
            messageTokenizer.setSelection(messageTokenizer.getText().length());
        }
    }

    @Override
    public void onBackPressed() {
        if ( popupWindow != null && popupWindow.isShowing() ) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
        return;
    }

    /**
     * Checks run in this order: views present, then network, then at least one recipient. Each
     * failing check stops before anything is sent.
     */
    public void sendMessage () {
        if ( messageTokenizer == null || subjectEditText == null || messageEditText == null ) {
            return;
        }

        // Check if network is active. If false, then show offline mode
        if (!NetworkStatus.getNetworkStatus(TAG)) {
            showAlertDialog(
                    this.getString(R.string.offline_mode_header_text),
                    this.getString(R.string.offline_mode_error_message)
            );
            return;
        }

        final List<User> mRecipients = messageTokenizer.getObjects();
        if (mRecipients.isEmpty()) {
            // An empty recipient list shows an error on the token field instead of a dialog.
            messageTokenizer.setError(getString(R.string.fields_required_msg));
            return;
        }

        mSubject = subjectEditText.getText().toString();
        // On API 24+ each line becomes its own paragraph in the HTML; older versions use the
        // single-argument conversion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            mBody = Html.toHtml(new SpannableString(messageEditText.getText()), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
        }
        else{
            mBody = Html.toHtml(new SpannableString(messageEditText.getText()));
        }


        // An empty subject asks for confirmation. The send starts only from the dialog's Yes
        // button, and the negative button simply leaves the screen open.
        if (mSubject.isEmpty()) {
            showAlertDialog(
                    getString(R.string.warning_text),
                    "No subject added. Proceed?",
                    getString(R.string.yes_button_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new ComposeMessage.SendMessageAsync(mRecipients, mSubject, mBody)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
            return;
        }

        new ComposeMessage.SendMessageAsync(mRecipients, mSubject, mBody).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Picked contacts are added as tokens, and each one still passes through onTokenAdded's
     * duplicate check. The adapter refresh is posted so it runs after the token field has handled
     * the additions.
     */
    public void createContactSelectorDialog(){
        final ContactsSelectorFragment contactsFragment = ContactsSelectorFragment.newInstance();
        contactsFragment.setOnDoneListener(new ContactsSelectorFragment.OnDoneListener() {
            @Override
            public void onDone(Set<User> users) {
                if ( messageTokenizer != null ) {
                    messageTokenizer.addObjects(users);
                    messageTokenizer.post(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        contactsFragment.show(getSupportFragmentManager(), "ContactsFragment");
    }

    /**
     * Both methods change visibility only when needed, and hiding uses INVISIBLE, which keeps the
     * layout's space.
     */
    public void showProgressBarLayout(){
        if ( progressBarLayout != null && progressBarLayout.getVisibility() != View.VISIBLE ) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }
    public void hideProgressBarLayout(){
        if ( progressBarLayout != null && progressBarLayout.getVisibility() == View.VISIBLE ) {
            progressBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showAlertDialog(String title, String message){
        showAlertDialog(title, message, getString(R.string.positive_button_text), null );
    }

    /**
     * A null or empty button label falls back to the default text. The dialog cannot be dismissed
     * by back or outside touch. The negative button has no listener and only closes the dialog.
     */
    public void showAlertDialog(String title, String message, String positiveButtonText, DialogInterface.OnClickListener onClickListener){
        if ( positiveButtonText == null || positiveButtonText.isEmpty() )
            positiveButtonText = getString(R.string.positive_button_text);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ComposeMessage.this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButtonText, onClickListener)
                .setNegativeButton(
                        getString(R.string.negative_button_text),
                        null
                );

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sends one message to the given recipients and collects usernames in three lists, which
     * onPostExecute turns into the result dialog.
     */
    public class SendMessageAsync extends AsyncTask<Void, Void, Void> {
        List<User>  recipients;
        String      subject, body;
        /**
         * Recipients resolved to a positive ID, those that were sent but failed, and those whose
         * ID could not be resolved.
         */
        ArrayList<String> foundList = new ArrayList<>();
        ArrayList<String> failList = new ArrayList<>();
        ArrayList<String> couldNotFindList = new ArrayList<>();

        public SendMessageAsync( List<User> recipientsList, String subject, String body ) {
            recipients = recipientsList;
            this.subject = subject;
            this.body = body;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the progress layout is visible
            // for the whole send.
            showProgressBarLayout();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Offline, nothing is resolved or sent, and all three lists stay empty.
            if ( !NetworkStatus.getNetworkStatus(TAG) ){
                return null;
            }

            JsonArray recipientsList = new JsonArray();
            for (User each : recipients ) {
                // A token's own user ID is used when non-zero; otherwise the ID is looked up from
                // the locally stored contacts by username.
                int userID = 0;
                if ( each.userId != 0 ) {
                    userID = each.userId;
                }
                else {
                    userID = MessageFunctions.getUserIDForUserName(each.username);
                }

                //If userID is not positive, then we could not find specific user in the contacts stored locally.
                if ( userID <= 0 )
                {
                    couldNotFindList.add(each.username);
                }
                else if ( userID > 0 ){
                    recipientsList.add(userID);
                    foundList.add(each.username);
                }
                else{
                    failList.add(each.username);
                }

            }
            Log.test("MESSAGE SENT TO RECIPIENTS: ", recipientsList.toString());
            JsonObject json = new JsonObject();
            try {
                json.add("ToUserIDs", recipientsList);
                // The sender ID is read as a string from the "NEKTAR" shared preferences,
                // defaulting to "0".
                json.addProperty("fromUserID", getSharedPreferences("NEKTAR", 0).getString("User_UserID", "0"));
                json.addProperty("Subject", subject);
                json.addProperty("Body", body);

                String url = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(getString(R.string.send_message_post_beta))
                        .build()
                        .toString();

                JsonElement result = CoreDataFunctions.makePostJsonRequest(url, json);
                // A null response marks every resolved recipient as failed and returns early, so
                // the result dialog reports the failure.
                if(result == null )    {
                    failList.addAll(foundList);
                    return null;
                }

                Log.d(TAG, "Sending Message. Response was: " + result.toString());
                Gson timeGSON = new GsonBuilder()
                        .serializeNulls()
                        .create();

                // The reply is mapped onto NektarResult; when it reports no success, every
                // resolved recipient is counted as failed.
                NektarResult nektarResult = timeGSON.fromJson(result, NektarResult.class);

                if (!nektarResult.isSuccess()) {
                    failList.addAll(foundList);
                }


            } catch (Exception e) {
                Log.e(TAG, "Sending Message encountered an exception. The error was " + e, e);
                failList.addAll(foundList);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            String title = getString(R.string.error_text);
            String message = "";
            if ( failList.isEmpty() && couldNotFindList.isEmpty() ){
                message = getString(R.string.send_message_success_msg);
                title = getString(R.string.success_text);
            }
            else {
                if (!failList.isEmpty()) {
                    message += getString(R.string.send_message_fail_msg) + " " + TextUtils.join(",", failList) + ". \n";
                }

                if (!couldNotFindList.isEmpty()) {
                    message += getString(R.string.send_message_find_fail_msg) + " " + TextUtils.join(",", couldNotFindList) + ".";
                }
            }

            hideProgressBarLayout();

            // OK closes the compose screen whatever the outcome; the negative button leaves it
            // open.
            showAlertDialog(
                    title,
                    message,
                    getString(R.string.positive_button_text),
                    (dialog, which) -> {
                        finish();
                    });
        }
    }

    /**
     * Loads the company contact list once in the background and appends it to the suggestion data.
     */
    public class FetchContact extends AsyncTask<Void, Void, JsonElement> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected JsonElement doInBackground(Void... args) {
            JsonElement result = null;
            try {
                // Requests contacts of type Company with groupID -1 and an empty search value.
                String url = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(getString(R.string.fetch_messages_contacts_v2_get))
                        .appendQueryParameter("contactType", "Company")
                        .appendQueryParameter("groupID", "-1")
                        .appendQueryParameter("searchValue", "")
                        .build()
                        .toString();

                result = CoreDataFunctions.makeGetJsonRequest(url);
                if (result != null) {
                    Gson responseGSON = new GsonBuilder()
                            .serializeNulls()
                            .create();

                    NektarResult nektarResult = responseGSON.fromJson(result, NektarResult.class);
                    // On success the payload is unwrapped to the response's value; otherwise the
                    // whole response is passed on unchanged.
                    if (nektarResult.success) {
                        result = nektarResult.value;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occurred where adding data to the dictionary. The error is as follows: " + e, e);
            }
            return result;
        }

        /**
         * The system calls this to perform work in the UI thread and delivers
         * the result from doInBackground()
         */
        protected void onPostExecute(JsonElement result) {
            super.onPostExecute(result);
            if(result == null)
                return;

            try {

                // The element is parsed as a collection of User. Parse failures are logged, and no
                // users are added.
                Type listOfObject = new TypeToken<Collection<User>>(){}.getType();
                Gson timeGSON = new GsonBuilder()
                        .serializeNulls()
                        .create();

                ArrayList<User> listItems = timeGSON.fromJson(result, listOfObject);

                userInfo.addAll(listItems);
            }catch (Exception e ){
                Log.e( TAG, "Encountered exception while fetching message contacts. Exception is as follows: " + e, e);
            } finally{
                // The adapter refresh runs in finally, so it is posted to the token field even
                // when parsing failed.
                if(messageTokenizer != null){
                    messageTokenizer.post(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }
}
