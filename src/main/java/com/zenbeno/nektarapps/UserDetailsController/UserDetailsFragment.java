/*
 * Shows one user's profile in a dialog fragment and lets the signed-in user edit their own contact
 * fields, avatar, password and file-manager credentials. A user id from the fragment arguments
 * drives GetUserDetailsAsync, whose result fills userInfo and decides whether the viewer is that
 * user, which in turn picks the toolbar menu, the avatar controls and the rows built into
 * userDetailsList. Every screen change goes through buildUserDetails, which rebuilds the row list
 * and a new RecyclerViewAdapter, so isInEditMode must be set before it runs. Edits are written
 * into TextItem.editedValue by the row text watchers, collected by constructUserUpdateDict and
 * sent by UpdateUserInfoAsync. Network work runs in AsyncTask subclasses on the thread pool, and
 * each one shows the progress overlay before starting and hides it when done.
 */
package com.zenbeno.nektarapps.UserDetailsController;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Database.GeneralClasses.Egnyte;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.InternalStorageFunctions;
import com.zenbeno.nektarapps.LoginController.LoginCredentials;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.ComposeMessage;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab.PhotoGalleryFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskElementsFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Dialog fragment that shows one user's details, with an edit mode for the user's own profile. The
 * fragment's isInEditMode and the adapter's own copy of it must be changed together, because rows
 * are bound from the adapter's copy while clicks and text input are gated by the fragment's copy.
 */
public class UserDetailsFragment extends NektarAlertFragment implements View.OnClickListener {
    private static final String TAG = UserDetailsFragment.class.getCanonicalName();
    Unbinder unbinder;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.progress_bar_layout)
    protected View progressBarLayout;
    @BindView(R.id.user_profile_pic_image_view)
    protected ImageView userProfilePicImageView;
    private User userInfo;
    /**
     * Raw list of mixed row models (SectionHeader, TextItem, SectionSpacer, ScanFooter) in display
     * order. The adapter holds this same list instance, so text watchers that write into its
     * TextItems change what the adapter binds, and the footer is always the last element.
     */
    private ArrayList userDetailsList;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    private String userName = "";
    private String userID = "";
    private boolean isCurrentUser = false;
    /**
     * True while the current user is editing. The navigation icon, the menu and the row layout are
     * all chosen from this flag.
     */
    private boolean isInEditMode = false;
    /**
     * Action types stored in TextItem.actionType; they choose what a tap does in onItemClick and
     * are separate from the view type codes below, even where the numbers match.
     */
    protected static final int TYPE_NAME = 0;
    protected static final int TYPE_EMAIL = 1;
    protected static final int TYPE_PHONE = 2;
    protected static final int TYPE_ADDRESS = 3;
    protected static final int TYPE_EGNYTE=4;
    /**
     * View type codes returned by getItemViewType for TextItem rows; the adapter uses 100, 102 and
     * 103 for headers, spacers and footers so these never collide.
     */
    protected static final int TYPE_TEXT_BOX_ITEM = 1;
    protected static final int TYPE_DISCLOSURE_ITEM = 2;

    public UserDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments before any view exists, so userID is set by the time
        // fetchUserDetails runs from onActivityCreated.
        getBundleParameters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreateView so that the ButterKnife-bound views and
        // getView() are ready when the task's onPostExecute fills them.
        fetchUserDetails();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Keeps the field defaults of "" when there are no arguments or a key is missing; an empty
     * userID makes GetUserDetailsAsync return null, which ends in the error alert and a dismiss.
     */
    public void getBundleParameters() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("userName")) {
                userName = args.getString("userName", "");
            }
            if (args.containsKey("userID")) {
                userID = args.getString("userID", "");
            }
        }
    }

    /**
     * Picks one menu by role and mode: the compose menu for another user, the edit menu for the
     * current user in view mode and the save menu in edit mode. It returns early when the view is
     * unbound, so it must run after onCreateView.
     */
    public void setUpToolbar() {
        if(toolbar==null){
            return;
        }
        // The back icon marks edit mode, where the navigation button leaves edit mode instead of
        // closing; the close icon dismisses the dialog.
        toolbar.setNavigationIcon(isInEditMode?R.drawable.ic_back:R.drawable.ic_close_black);
        if(!isCurrentUser){
            toolbar.inflateMenu(R.menu.menu_compose);
        }else {
            if (!isInEditMode) {
                toolbar.inflateMenu(R.menu.menu_edit);
            } else {
                toolbar.inflateMenu(R.menu.menu_save);
            }
        }
        // Menu items with a custom action view get their condensed title as the icon text, their
        // own id and the MenuItem as the view's tag, so taps on the custom view go through onClick
        // to the same onOptionsItemSelected switch that plain menu taps use.
        Menu menu=toolbar.getMenu();
        if(menu!=null){
            int menuCount=menu.size();
            for(int i=0;i!=menuCount;++i){
                MenuItem menuItem=menu.getItem(i);
                View actionView=menuItem.getActionView();
                if(actionView!=null){
                    FontAwesomeTextView faTextView=(FontAwesomeTextView)actionView.findViewById(R.id.fa_icon);
                    faTextView.setText(menuItem.getTitleCondensed());
                    faTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.blueHighlight));
                    actionView.setId(menuItem.getItemId());
                    actionView.setTag(menuItem);
                    actionView.setOnClickListener(this);
                }
            }
        }
        // Toolbar menu taps are routed to the fragment's options handler because this toolbar is
        // not the activity's action bar.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButtonClick();
            }
        });
    }

    /**
     * Maps the three toolbar actions to their handlers; any other id falls through to the
     * superclass and whatever it returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.compose:
                sendMessageToUser();
                return true;
            case R.id.edit:
                editUserDetails();
                return true;
            case R.id.save_data:
                saveUserDetails();
                return true;
            default:break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives taps on the toolbar action views set up in setUpToolbar; any view whose tag is not
     * a MenuItem is ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getTag()!=null&&v.getTag() instanceof MenuItem){
            onOptionsItemSelected((MenuItem) v.getTag());
        }
    }

    /**
     * Builds "first last" with missing parts as empty strings, so a user with only lastName
     * "Smith" gets the title " Smith" with a leading space.
     */
    public void setToolbarTitle() {
        if(toolbar==null||userInfo==null){
            return;
        }
        String title=String.format("%s %s",(userInfo.firstName!=null)? userInfo.firstName:"", (userInfo.lastName!=null)? userInfo.lastName:"");
        toolbar.setTitle(title);
    }

    /**
     * Loads the 128 by 128 avatar into the header image, opens the full-size gallery on tap and,
     * only for the current user, shows the update icon that starts the crop-and-upload flow.
     */
    public void setUsersImageDetails() {
        if (userProfilePicImageView == null || getView() == null) {
            return;
        }
        // The avatar URL carries the size as query parameters, so this 128 by 128 link is also the
        // exact key that UpdateUserAvatarAsync invalidates in Picasso's cache after an upload.
        String imageUrl = getUserAvatarLink(String.valueOf(userInfo.userId), "128", "128");
        Picasso.with(getContext()).load(imageUrl).fit().centerInside().into(userProfilePicImageView);
        userProfilePicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick();
            }
        });
        FontAwesomeTextView updaterFaText=ButterKnife.findById(getView(),R.id.update_user_image);
        if(isCurrentUser) {
            updaterFaText.setVisibility(View.VISIBLE);
            updaterFaText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserAvatarCropFragment userAvatarCropFragment=new UserAvatarCropFragment();
                    userAvatarCropFragment.setOnDoneActionListener(new UserAvatarCropFragment.OnDoneActionListener() {
                        @Override
                        public void onDone(Object result) {
                            // The crop fragment hands back an Object; only a byte array result
                            // starts an upload, and any other result is dropped without feedback.
                            if(result instanceof byte[]){
                                new UpdateUserAvatarAsync((byte[])result).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });
                    userAvatarCropFragment.show(getFragmentManager(),"userAvatarCropFragment");
                }
            });
        }
    }

    /**
     * Fills the name header with the same "first last" formatting as the toolbar title and shows
     * the account username under it.
     */
    public void setUsersNameDetails() {
        View view=getView();
        if(view==null){
            return;
        }
        TextView nameTextView= ButterKnife.findById(view,R.id.name);
        nameTextView.setText(String.format("%s %s",(userInfo.firstName!=null)? userInfo.firstName:"",(userInfo.lastName!=null)?userInfo.lastName:""));
        TextView userNameTextView=ButterKnife.findById(view,R.id.user_name);
        userNameTextView.setText(userInfo.username);
    }

    /**
     * Starts the upload with the values currently in the edit-mode rows, then switches the UI back
     * to view mode straight away without waiting for the server. The row list is not rebuilt here,
     * so the rows show the old values until UpdateUserInfoAsync succeeds and calls
     * buildUserDetails.
     */
    public void saveUserDetails(){
        updateUserDetails();
        if(recyclerViewAdapter==null||toolbar==null){
            return;
        }
        // The fragment flag and the adapter flag are changed together; notifyDataSetChanged
        // rebinds every row with read-only input types and the stored values.
        isInEditMode=false;
        recyclerViewAdapter.setInEditMode(isInEditMode);
        recyclerViewAdapter.notifyDataSetChanged();
        toolbar.setNavigationIcon(isInEditMode?R.drawable.ic_back:R.drawable.ic_close_black);
        Menu menu=toolbar.getMenu();
        menu.clear();
        toolbar.inflateMenu(R.menu.menu_edit);
    }

    /**
     * The task reads userDetailsList on a background thread, so it must be started while the list
     * still holds the edited TextItems.
     */
    public void updateUserDetails() {
        new UpdateUserInfoAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Turns on edit mode and swaps the edit menu for the save menu; nothing happens if the list or
     * toolbar has not been set up yet.
     */
    public void editUserDetails() {
        if(recyclerViewAdapter==null||toolbar==null){
            return;
        }
        isInEditMode=true;
        recyclerViewAdapter.setInEditMode(isInEditMode);
        toolbar.setNavigationIcon(isInEditMode?R.drawable.ic_back:R.drawable.ic_close_black);
        Menu menu=toolbar.getMenu();
        menu.clear();
        toolbar.inflateMenu(R.menu.menu_save);
        // A full rebuild is needed because edit mode adds the first-name and last-name rows, which
        // view mode does not include.
        buildUserDetails();
    }

    /**
     * Opens the compose screen pre-addressed to this user by username and numeric id; it does
     * nothing once the fragment is detached.
     */
    public void sendMessageToUser(){
        if(!isAdded()||getActivity()==null){
            return;
        }
        Intent intent = new Intent(getActivity(), ComposeMessage.class);
        Bundle args = new Bundle();
        args.putString(ComposeMessage.BundleArgumentKeys.ReplyToUsername.name(), userInfo.username);
        args.putInt(ComposeMessage.BundleArgumentKeys.ReplyToUserId.name(), userInfo.userId);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * In edit mode the navigation button cancels editing: it restores view mode and the edit menu,
     * and rebuilding the rows from userInfo discards any unsaved edits held in editedValue.
     * Outside edit mode it closes the dialog.
     */
    public void closeButtonClick() {
        if (isInEditMode&&toolbar!=null) {
            isInEditMode = !isInEditMode;
            recyclerViewAdapter.setInEditMode(isInEditMode);
            toolbar.setNavigationIcon(isInEditMode?R.drawable.ic_back:R.drawable.ic_close_black);
            Menu menu=toolbar.getMenu();
            menu.clear();
            toolbar.inflateMenu(R.menu.menu_edit);
            buildUserDetails();
        }else{
            dismiss();
        }
    }

    /**
     * Shows the avatar at 256 by 256 in the photo gallery as a single picture element titled with
     * the user's full name; the preDefinedPosition of -1 is passed on to the gallery as is.
     */
    public void onImageClick() {
        String imageUrl=getUserAvatarLink(String.valueOf(userInfo.userId),"256","256");
        ArrayList<TaskElementsFragment.GenericPictureElement> pictureElements=new ArrayList<>();
        pictureElements.add(new TaskElementsFragment.GenericPictureElement(userInfo.username,"",String.valueOf(userInfo.userId),imageUrl,-1));
        Bundle bundle=new Bundle();
        bundle.putString("title",String.format("%s %s",(userInfo.firstName!=null)? userInfo.firstName:"",(userInfo.lastName!=null)?userInfo.lastName:""));
        bundle.putParcelableArrayList("pictureElements",pictureElements);
        bundle.putInt("preDefinedPosition",-1);
        PhotoGalleryFragment fragment=new PhotoGalleryFragment();
        fragment.setArguments(bundle);
        fragment.show(getChildFragmentManager(),"UserAvatar");
    }

    /**
     * Uploads a cropped avatar and, on success, refreshes both this screen's image and the menu
     * activity's copy. The boolean result is true when an error occurred.
     */
    class UpdateUserAvatarAsync extends AsyncTask<Void,Void, Boolean> {
        final byte[] updatedAvatar;

        public UpdateUserAvatarAsync(byte[] updatedAvatar) {
            this.updatedAvatar = updatedAvatar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Starts as an error and only becomes false when the server reports success, so a null
            // response or any exception reports failure.
            boolean anErrorOccurred=true;
            JSONObject jsonDict = new JSONObject();
            try {
                // The image bytes are sent as one Base64 string without line breaks inside the
                // JSON body under the "Avatar" key.
                jsonDict.put("Avatar", Base64.encodeToString(updatedAvatar, Base64.NO_WRAP));
                Uri uri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                        .appendPath(getString(R.string.update_avatar_for_user_id_put_beta, String.valueOf(userInfo.userId)))
                        .build();
                String fetchUrl = uri.toString();
                JsonElement response = CoreDataFunctions.makePutJsonRequest(fetchUrl, jsonDict);
                if (response != null) {
                    NektarResult finalResponse = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                    if (finalResponse.isSuccess()) {
                        // The local profile picture file is replaced only after the server accepts
                        // the upload.
                        InternalStorageFunctions.saveImageToInternalStorage(updatedAvatar, "userProfilePic.jpg");
                        anErrorOccurred=false;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG,"An error occurred while sending update user details data to the to the server. The error is as follows: "+e,e);
            }
            return anErrorOccurred;
        }

        @Override
        protected void onPostExecute(Boolean anErrorOccurred) {
            super.onPostExecute(anErrorOccurred);
            hideProgressBarLayout();
            if (anErrorOccurred) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_user_avatar_update_msg));
            } else {
                showAlertDialog(getString(R.string.success_text), getString(R.string.success_user_avatar_update_msg));
                if (userProfilePicImageView != null ) {
                    String imageUrl = getUserAvatarLink(String.valueOf(userInfo.userId), "128", "128");
                    Picasso picasso=Picasso.with(getContext());
                    // The avatar URL does not change after an upload, so the cached image for this
                    // URL is dropped first; otherwise Picasso would show the old picture again.
                    picasso.invalidate(imageUrl);
                    picasso.load(imageUrl).fit().centerInside().into(userProfilePicImageView);

                }
                if(isAdded()&&getActivity()!=null&&getActivity() instanceof MenuActivity){
                    ((MenuActivity)getActivity()).invalidateUserAvatar();
                }
            }
        }
    }

    /**
     * Sends the edited contact fields and, on success, copies them into userInfo and redraws the
     * title, name header and rows. The boolean result is true when an error occurred.
     */
    class UpdateUserInfoAsync extends AsyncTask<Void,Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean anErrorOccurred=true;
            // A null body means there were no rows to send, so no request is made and the task
            // reports an error.
            JsonObject jsonDict = constructUserUpdateDict();
            if (jsonDict != null) {
                try {
                    Uri uri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                            .appendPath(getString(R.string.update_details_for_user_id_put_beta, String.valueOf(userInfo.userId)))
                            .build();
                    String fetchUrl = uri.toString();
                    JsonElement response = CoreDataFunctions.makePutJsonRequest(fetchUrl, jsonDict);
                    if (response != null) {
                        NektarResult finalResponse = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                        if (finalResponse.isSuccess()) {
                            anErrorOccurred=false;
                            // userInfo is updated from the same JSON object that was sent, so the
                            // redraw in onPostExecute shows exactly the values the server
                            // accepted.
                            updateUserInfo(jsonDict);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG,"An error occurred while sending update user details data to the to the server. The error is as follows: "+e,e);
                }
            }
            return anErrorOccurred;
        }

        @Override
        protected void onPostExecute(Boolean anErrorOccurred) {
            super.onPostExecute(anErrorOccurred);
            hideProgressBarLayout();
            if (anErrorOccurred) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_user_details_update_msg));
            } else {
                showAlertDialog(getString(R.string.success_text), getString(R.string.success_user_details_update_msg));
                setToolbarTitle();
                setUsersNameDetails();
                // Rebuilding also replaces the adapter, so it starts from the new values with edit
                // state cleared.
                buildUserDetails();
            }
        }
    }

    /**
     * Changes the user's password. The String result is "Success" on success, otherwise the
     * server's message, "Fail", or the default error text.
     */
    class UpdatePasswordAsync extends AsyncTask<Void,Void, String> {
        String oldPassword="";
        String newPassword="";
        public UpdatePasswordAsync(String oldPassword,String newPassword) {
            this.oldPassword=oldPassword;
            this.newPassword=newPassword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays the default error text when no response arrives or an exception is thrown, so
            // the alert always has something to show.
            String errorMessage=getString(R.string.error_user_password_update_msg);
            JsonObject jsonDict = new JsonObject();
            try {
                jsonDict.addProperty("CurrentPassword", String.valueOf(oldPassword));
                jsonDict.addProperty("NewPassword", String.valueOf(newPassword));
                Uri uri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                        .appendPath(getString(R.string.update_password_for_user_id_put_beta, String.valueOf(userInfo.userId)))
                        .build();
                String fetchUrl = uri.toString();
                JsonElement response = CoreDataFunctions.makePutJsonRequest(fetchUrl, jsonDict);
                if (response != null) {
                    NektarResult finalResponse = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                    if (finalResponse.isSuccess()) {
                        // "Success" is a marker that onPostExecute compares against, ignoring
                        // case, to pick the success alert.
                        errorMessage="Success";
                    }else if(finalResponse.message!=null){
                        errorMessage=finalResponse.message;
                    }else{
                        errorMessage="Fail";
                    }
                }
            } catch (Exception e) {
                Log.e(TAG,"An error occurred while adding change password data to the sending dictionary to the server. The error is as follows: "+e,e);
            }
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            hideProgressBarLayout();
            if (!errorMessage.equalsIgnoreCase("Success")) {
                showAlertDialog(getString(R.string.error_text), errorMessage);
            } else {
                showAlertDialog(getString(R.string.success_text), getString(R.string.success_user_password_update_msg));
                // When the remember-me preference is on, the saved password is overwritten with
                // the new one so that the stored login keeps matching the account.
                boolean rememberMe=NektarApplication.getBooleanFromSharedPrefs("Login_RememberMe",false);
                if (rememberMe) {
                    SharedPreferences encryptedPreferences = LoginCredentials.INSTANCE.getEncryptedSharedPreferences(requireContext());

                    SharedPreferences.Editor sharedPrefEditor = encryptedPreferences.edit();
                    sharedPrefEditor.putString("User_Password", newPassword);
                    sharedPrefEditor.apply();
                }
            }
        }
    }

    /**
     * Builds the avatar URL from the API host and the user id path, then adds the access token,
     * the optional width and height, and constrain_to_size=true in that order. A null width or
     * height leaves that parameter out, so with both null only the token and constrain_to_size are
     * sent.
     */
    public static String getUserAvatarLink(String userID,String imgWidth,String imgHeight){
        Uri.Builder uriBuilder=new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                .path(NektarApplication.getResourceString(R.string.get_avatar_for_user_id_get_beta,userID))
                .appendQueryParameter("accessToken", NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", ""));
        if(imgWidth!=null){
            uriBuilder.appendQueryParameter("width", imgWidth);
        }
        if(imgHeight!=null){
            uriBuilder.appendQueryParameter("height", imgHeight);
        }
        // Always appended, so every link from this method asks the server to fit the image within
        // the requested size.
        uriBuilder.appendQueryParameter("constrain_to_size", "true");
        return uriBuilder.build().toString();
    }

    /**
     * Shortcut for a 64 by 64 avatar; String.valueOf turns a null id into the text "null" in the
     * path.
     */
    public static String getUserAvatarLink(Integer userID){
        String userIDStringVal=String.valueOf(userID);
        return getUserAvatarLink(userIDStringVal, "64", "64");
    }

    public void fetchUserDetails() {
        new GetUserDetailsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the user record off the main thread, then on the main thread parses it into userInfo
     * and fills the whole screen.
     */
    public class GetUserDetailsAsync extends AsyncTask<Void, Void, JsonElement> {
        @Override
        protected JsonElement doInBackground(Void... params) {
            // An empty or missing id is treated like a failed fetch: null goes to onPostExecute,
            // which shows the error and dismisses.
            if (userID == null||userID.isEmpty()) {
                return null;
            }
            return CoreDataFunctions.FetchUserDetailsByUserID(userID);
        }

        @Override
        protected void onPostExecute(JsonElement fetchedUserInfo) {
            super.onPostExecute(fetchedUserInfo);
            // A missing or JSON-null response shows the alert only while the fragment is attached,
            // but dismisses in either case.
            if (fetchedUserInfo == null||fetchedUserInfo.isJsonNull()) {
                if(isAdded()) {
                    showAlertDialog(getString(R.string.error_text), getString(R.string.error_user_details_fetch_msg));
                }
                dismiss();
                return;
            }
            try {
                userInfo=new GsonBuilder().serializeNulls().create().fromJson(fetchedUserInfo,User.class);
                // The signed-in user's id is kept as a string preference with a default of "0", so
                // the match is a string comparison: a stored "42" matches a userId of 42 through
                // String.valueOf.
                String currentUserId=NektarApplication.getStringFromSharedPrefs("User_UserID","0");
                isCurrentUser=currentUserId.equals(String.valueOf(userInfo.userId));
                setUpToolbar();
                setToolbarTitle();
                setUsersImageDetails();
                setUsersNameDetails();
                buildUserDetails();
                // The file-manager credentials are fetched only for the user's own profile and
                // only when the client uses that provider; they are appended to the rows after the
                // list has been built.
                if(isCurrentUser&&UserConstants.fileManagerProvider.equals(ClientSettings.FILE_MANAGER_PROVIDER.EGNYTE)){
                    new GetEgnyteCredsForUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Exception e) {
                Log.v(TAG,"An exception occurred while fetching user details. The exception was: ", e);
                if(isAdded()){
                    showAlertDialog(getString(R.string.error_text), getString(R.string.error_user_details_fetch_msg));
                }
            }
        }
    }

    /**
     * Recreates userDetailsList from userInfo and the current mode, then replaces the adapter. Any
     * editedValue left in the old rows is lost, which is how cancelling an edit discards changes.
     */
    public void buildUserDetails() {
        userDetailsList = new ArrayList();
        if (userInfo == null) {
            return;
        }
        // Contact and address rows appear for the user's own profile, or for anyone when the
        // client's user-privacy setting is off; otherwise only the footer section remains.
        if(isCurrentUser||!ClientSettings.getClientSettings().getUserPrivacy()) {
            userDetailsList.add(new SectionHeader(getString(R.string.contact_details_title_text), null));
            // Name rows exist only in edit mode, because in view mode the name is shown in the
            // header instead.
            if(isInEditMode){
                userDetailsList.add(new TextItem(getString(R.string.first_name_title_text), userInfo.firstName, InputType.TYPE_TEXT_VARIATION_PERSON_NAME, TYPE_NAME));
                userDetailsList.add(new TextItem(getString(R.string.last_name_title_text), userInfo.lastName, InputType.TYPE_TEXT_VARIATION_PERSON_NAME, TYPE_NAME));
            }
            userDetailsList.add(new TextItem(getString(R.string.email_title_text), userInfo.email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, TYPE_EMAIL));
            userDetailsList.add(new TextItem(getString(R.string.phone_title_text), userInfo.phone, InputType.TYPE_CLASS_PHONE, TYPE_PHONE));
            userDetailsList.add(new SectionHeader(getString(R.string.address_details_title_text), null));
            userDetailsList.add(new TextItem(getString(R.string.address_title_text), userInfo.address, InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS|InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE,TYPE_ADDRESS));
            userDetailsList.add(new TextItem(getString(R.string.city_title_text), userInfo.city, InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, TYPE_ADDRESS));
            userDetailsList.add(new TextItem(getString(R.string.province_state_title_text), userInfo.province, InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, TYPE_ADDRESS));
            userDetailsList.add(new TextItem(getString(R.string.country_title_text), userInfo.country, InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, TYPE_ADDRESS));
        }
        // The footer is always added last; GetEgnyteCredsForUser and RegisterEgnyteCreds count
        // positions back from the end of the list based on this.
        if(isCurrentUser){
            userDetailsList.add(new ScanFooter(getString(R.string.change_password_text)));
        }else{
            userDetailsList.add(new SectionSpacer());
            userDetailsList.add(new ScanFooter(getString(R.string.send_message_title)));
        }
        // The adapter is created only when the view and the recycler view exist; otherwise the new
        // list is kept but not shown.
        initializeAdapter();
    }

    /**
     * Attaches a vertical layout manager, a new adapter over userDetailsList and an item click
     * listener to the details recycler view. It is called on every rebuild, so the adapter field
     * always points at the adapter built from the latest list.
     */
    public void initializeAdapter() {

        View view=getView();
        if(view==null){
            return;
        }
        recyclerView=  ButterKnife.findById(view,R.id.user_details_listview);
        if(recyclerView==null){
            return;
        }
        //Initialize a LinearLayoutManager with current activity context and other configs.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // Tells RecyclerView that item changes do not change its own size, so inserts and changes
        // can skip a full layout pass of the parent.
        recyclerView.setHasFixedSize(true);
        //Set the layout manager to your recyclerview
        recyclerView.setLayoutManager(mLayoutManager);
        //Pass the list of user details to Adapter of RecyclerView
        recyclerViewAdapter = new RecyclerViewAdapter(userDetailsList,isInEditMode);
        //Set the adapter to RecyclerView
        recyclerView.setAdapter(recyclerViewAdapter);
        //Attach an item click listener to the RecyclerView through ItemClickSupport.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The row model is read from the adapter's list at the tapped position, so the tap
                // goes to the model being shown.
                Object model = ((RecyclerViewAdapter)recyclerView.getAdapter()).mList.get(position);
                onItemClick(model, v, position);
            }
        });
    }

    /**
     * Taps act only in view mode. A credentials row opens the registration dialog; email, phone
     * and address rows with a real value open a chooser for mail, dialer or map. Empty values and
     * the literal text "null" are ignored.
     */
    public void onItemClick(Object modelObj, View view, int position){
        if(modelObj instanceof TextItem&&!isInEditMode) {
            TextItem item = (TextItem) modelObj;
            String textValue = item.value;
            // The credentials row does not need a value, so registering can start from an empty
            // row.
            if (item.actionType == TYPE_EGNYTE){
                registerEgnyteCreds();
            }else if (textValue != null && !textValue.equalsIgnoreCase("null") && !textValue.isEmpty()) {

                if (item.actionType == TYPE_EMAIL) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + textValue));
                    startActivity(Intent.createChooser(intent, getString(R.string.email_title_text)));
                } else if (item.actionType == TYPE_PHONE) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + textValue));
                    startActivity(Intent.createChooser(intent, getString(R.string.phone_title_text)));
                } else if (item.actionType == TYPE_ADDRESS) {
                    // The address is URL-encoded into a geo query, so "12 Main St" becomes
                    // "geo:0,0?q=12%20Main%20St"; city, province and country rows share this
                    // action type and are searched the same way.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(textValue)));
                    startActivity(Intent.createChooser(intent, getString(R.string.menu_item_title_show_on_map)));
                }
            }
        }
    }

    /**
     * One editable field row: title is the shown hint and also the key constructUserUpdateDict
     * matches on, value is the stored text, editedValue holds the text typed in edit mode,
     * textType is the InputType used while editing, and actionType picks the tap behaviour.
     */
    public static class TextItem {
        String title;
        String value;
        String editedValue;
        int textType;
        int actionType;

        public TextItem(String title, String value, int textType, int actionType) {
            this.title = title;
            this.value = value;
            this.textType = textType;
            this.actionType = actionType;
            // editedValue starts equal to value, so a field the user never touches is sent back to
            // the server unchanged.
            editedValue = this.value;
        }
    }

    /**
     * Holds the single footer button, whose tap changes the password on the user's own profile and
     * opens a message to the user otherwise.
     */
    public class FooterButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button footerButton;

        public FooterButtonViewHolder(View view) {
            super(view);
            footerButton = (Button) view.findViewById(R.id.scan_button);
            footerButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.scan_button) {
                // The footer's action follows isCurrentUser, matching the button text chosen in
                // buildUserDetails.
                if(isCurrentUser) {
                    changePassword();
                }else{
                    sendMessageToUser();
                }
            }
        }
    }

    /**
     * Edit-text row that writes each change back into the TextItem at its adapter position, which
     * is how typed values reach constructUserUpdateDict.
     */
    public class FloatingEditTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher {
        public TextInputLayout textInputLayout;
        public TextInputEditText textInputEditText;

        public FloatingEditTextViewHolder(View view) {
            super(view);
            textInputLayout = (TextInputLayout) view.findViewById(R.id.edit_text_input_layout);
            textInputEditText = (TextInputEditText) view.findViewById(R.id.edit_text_input_text);
            textInputLayout.setOnClickListener(this);
            textInputEditText.setOnClickListener(this);
            textInputEditText.addTextChangedListener(this);
            itemView.setBackgroundResource(R.drawable.cell_selector);
        }

        /**
         * In view mode the edit text can take the touch itself, so the click is passed on to the
         * row view so the recycler view's item click handling still runs.
         */
        @Override
        public void onClick(View v) {
            if(!isInEditMode){
                itemView.performClick();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // String.valueOf turns a null Editable into the text "null", which the check below
            // excludes.
            String keyword = String.valueOf(s);
            int pos = getAdapterPosition();
            // getAdapterPosition() returns -1 while the holder is not bound to a position, and
            // such changes are skipped; a position that does not hold a TextItem fails the cast
            // and is ignored.
            if (pos != -1 && keyword != null && !keyword.equals("null")) {
                try {
                    TextItem item = (TextItem) userDetailsList.get(pos);
                    item.editedValue = keyword;
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Our custom implementation of RecyclerView.Adapter.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter
    {
        /**
         * Same list instance as the fragment's userDetailsList when built by initializeAdapter, so
         * both see the same row models.
         */
        ArrayList mList;
        /**
         * Bind-time copy of the mode; it must be updated with setInEditMode whenever the fragment
         * flag changes, and rows only redraw after a notify call or a rebuild.
         */
        boolean isInEditMode;

        public RecyclerViewAdapter(ArrayList data) {
            mList = data;
        }

        public RecyclerViewAdapter(ArrayList data, boolean isInEditMode) {
            mList = data;
            this.isInEditMode=isInEditMode;
        }

        public void setInEditMode(boolean inEditMode) {
            isInEditMode = inEditMode;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Maps each row model to a view type: SectionHeader to 100, TextItem to the text-box type
         * or, for the credentials row, the disclosure type, ScanFooter to 103, and anything else,
         * such as SectionSpacer, to 102.
         */
        @Override
        public int getItemViewType(int position) {
            Object item=mList.get(position);
            if(item instanceof SectionHeader ){
                return 100;
            }else if(item instanceof TextItem){
                if(((TextItem) item).actionType==TYPE_EGNYTE){
                    return  TYPE_DISCLOSURE_ITEM;
                }
                return TYPE_TEXT_BOX_ITEM;
            }else if(item instanceof ScanFooter){
                return 103;
            }else{
                return 102;
            }
        }

        /**
         * Inflates the layout for each view type; an unknown type leaves vh as null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh=null;
            if (viewType == 100) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                vh = new SectionHeaderViewHolder<>(itemView).setHeaderAllCaps(true);
            }else if(viewType==TYPE_DISCLOSURE_ITEM){
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                vh = ((TitleDescValueViewHolder) new TitleDescDisclosureViewHolder<>(itemView).setStartIconVisibility(View.GONE)).setValueViewVisibility(View.VISIBLE).setValueViewTextColor(ContextCompat.getColor(getContext(),R.color.blueHighlight)).setCaptionViewVisibility(View.GONE);
            }else if(viewType==TYPE_TEXT_BOX_ITEM) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_floating_edit_text, parent, false);
                vh = new FloatingEditTextViewHolder(itemView);
            }else if(viewType== 102) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                vh=new SectionSpacerViewHolder<>(itemView);
            }else if(viewType== 103){
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_footer_scan_button, parent, false);
                vh = new FooterButtonViewHolder(itemView);
            }
            return vh;
        }

        /**
         * Fills each holder from the row model at the position, reading the type again through
         * getItemViewType so the cast matches the holder built in onCreateViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType=getItemViewType(position);
            if (viewType== 100) {
                SectionHeader headerItem = (SectionHeader) mList.get(position);
                ((SectionHeaderViewHolder) holder).headerLabel.setFormattedText(headerItem.getHeaderName());
            }else if(viewType==TYPE_TEXT_BOX_ITEM){
                FloatingEditTextViewHolder editTextHolder = (FloatingEditTextViewHolder) holder;
                TextItem item = (TextItem) mList.get(position);
                TextInputLayout textInputLayout = editTextHolder.textInputLayout;
                textInputLayout.setHint(item.title);
                TextInputEditText editText = editTextHolder.textInputEditText;

                // Focus and select-all are allowed only while editing, so in view mode the field
                // acts as a read-only label.
                editText.setSelectAllOnFocus(isInEditMode);
                editText.setFocusable(isInEditMode);

                // Editing shows editedValue and viewing shows value; blank text, whitespace and
                // the literal "null" all count as no value, so "  " is shown as empty while
                // editing and as the unknown placeholder in grey while viewing.
                String unprocessed=(isInEditMode)?item.editedValue:item.value;
                boolean hasValue = unprocessed != null && !unprocessed.trim().isEmpty() && !unprocessed.equalsIgnoreCase("null");
                // TYPE_NULL blocks the soft keyboard; a row whose textType is 0 stays non-editable
                // even in edit mode.
                int fieldInputType=InputType.TYPE_NULL;
                if(isInEditMode&&item.textType!=0){
                    fieldInputType= item.textType;
                }
                editText.setInputType(fieldInputType);
                // Phone rows format the number as it is typed, using US rules where the formatter
                // accepts a country code.
                if(item.actionType==TYPE_PHONE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(Locale.US.getCountry()));
                    } else {
                        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                    }
                }
                if (hasValue) {
                    editText.setText(unprocessed);
                    editText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                }else if(isInEditMode){
                    editText.setText("");
                    editText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                }else {
                    editText.setText(getString(R.string.unknown_title_text));
                    editText.setTextColor(ContextCompat.getColor(getContext(), R.color.veryLightGray));
                }
                // Links are detected in every mode but are clickable only in view mode, so tapping
                // an email or number while editing moves the cursor instead.
                editText.setAutoLinkMask(Linkify.ALL);
                editText.setLinksClickable(!isInEditMode);
                editText.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.buttonBluePressed));
            }else if(viewType==TYPE_DISCLOSURE_ITEM){
                // The credentials row shows its title and username; String.valueOf makes a null
                // username appear as the text "null" rather than the hint.
                TextItem item=(TextItem)mList.get(position);
                TitleDescDisclosureViewHolder disclosureViewHolder=(TitleDescDisclosureViewHolder) holder;
                disclosureViewHolder.titleView.setText(item.title);
                TextView editText = disclosureViewHolder.valueView;
                editText.setHint("Enter Credentials");
                editText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.veryLightGray));
                editText.setText(String.valueOf(item.value));
            }else if(viewType==103){
                // Footer styling follows the profile owner: a blue button with white text for the
                // user's own profile and a black-bordered button with dark grey text for others.
                ScanFooter model = (ScanFooter) mList.get(position);
                Button button = ((FooterButtonViewHolder) holder).footerButton;
                button.setText(model.getTitle());
                button.setTextColor(getResources().getColor((isCurrentUser)?R.color.white:R.color.darkGray));
                button.setEnabled(true);
                button.setBackgroundResource((isCurrentUser)?R.drawable.button_blue:R.drawable.border_solid_black);
            }
        }

    }


    // Add all the details to a data structure
    public JsonObject constructUserUpdateDict() {
        // Returns null when there are no rows, which makes UpdateUserInfoAsync skip the request
        // and report an error.
        if (userDetailsList == null || userDetailsList.isEmpty()) {
            return null;
        }
        JsonObject dict = new JsonObject();
        for (int i = 0; i < userDetailsList.size(); i++) {
            Object modelObj=userDetailsList.get(i);
            if(modelObj instanceof TextItem) {
                TextItem item = (TextItem)modelObj;
                try {
                    String title = item.title;
                    // Null values and the unknown placeholder are sent as empty strings, so a
                    // field shown as unknown clears that field on the server.
                    String unprocessed = (item.editedValue!=null && !item.editedValue.equalsIgnoreCase(getString(R.string.unknown_title_text)))?item.editedValue:"";
                    // Rows are matched by their localized title text, so every title here must
                    // equal the one used in buildUserDetails; rows with any other title, such as
                    // the credentials row, add nothing.
                    if (title.equals(getString(R.string.first_name_title_text))) {
                        dict.addProperty("FirstName", unprocessed);
                    } else if (title.equals(getString(R.string.last_name_title_text))) {
                        dict.addProperty("LastName", unprocessed);
                    }else if (title.equals(getString(R.string.email_title_text))) {
                        dict.addProperty("Email", unprocessed);
                    } else if (title.equals(getString(R.string.phone_title_text))) {
                        dict.addProperty("PhoneNumber", unprocessed);
                    } else if (title.equals(getString(R.string.address_title_text))) {
                        dict.addProperty("Address", unprocessed);
                    } else if (title.equals(getString(R.string.city_title_text))) {
                        dict.addProperty("City", unprocessed);
                    } else if (title.equals(getString(R.string.province_state_title_text))) {
                        dict.addProperty("ProvState", unprocessed);
                    } else if (title.equals(getString(R.string.country_title_text))) {
                        dict.addProperty("Country", unprocessed);
                    }
                } catch (Exception e) {
                    Log.e(TAG,"An exception occurred while constructing user details dictionary for user details update. The exception is as follows: "+e,e);
                }
            }
        }
        return dict;
    }

    /**
     * Copies each known key of the sent JSON into the matching userInfo field, so after a
     * view-mode save only the fields that had rows are changed; unknown keys are ignored.
     */
    public void updateUserInfo(JsonObject dict) {
        Set<String> keys=dict.keySet();
        for (String key : keys) {
            switch (key){
                case "FirstName":
                    userInfo.firstName=dict.get(key).getAsString();
                    break;
                case "LastName":
                    userInfo.lastName=dict.get(key).getAsString();
                    break;
                case "Email":
                    userInfo.email=dict.get(key).getAsString();
                    break;
                case "PhoneNumber":
                    userInfo.phone=dict.get(key).getAsString();
                    break;
                case "Address":
                    userInfo.address=dict.get(key).getAsString();
                    break;
                case "City":
                    userInfo.city=dict.get(key).getAsString();
                    break;
                case "ProvState":
                    userInfo.province=dict.get(key).getAsString();
                    break;
                case "Country":
                    userInfo.country=dict.get(key).getAsString();
                    break;
                default:break;
            }
        }

    }

    /**
     * Shows a three-field password dialog that checks input before starting UpdatePasswordAsync.
     */
    public void changePassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.change_password_text));
        builder.setMessage(getString(R.string.password_change_enter_message_msg));
        // The positive button gets no listener here; a listener is set in onShow instead, because
        // a builder button always closes the dialog and the dialog has to stay open when
        // validation fails.
        builder.setPositiveButton(getString(R.string.done_button_text), null).setNegativeButton(getString(R.string.negative_button_text), null);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.three_edit_texts_layout, null);
        final TextInputLayout textInputLayout1 = (TextInputLayout) layout.findViewById(R.id.edit_text_input_layout1);
        textInputLayout1.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        textInputLayout1.setHint(R.string.old_password_title_text);
        final TextInputEditText editText1 = (TextInputEditText) textInputLayout1.findViewById(R.id.edit_text_input_text1);
        // Each field hides its text with the password variation, and its end icon toggles
        // visibility.
        editText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in a field clears that field's error, so a stale message does not stay
                // after the user corrects it.
                if (textInputLayout1.getError() != null) {
                    textInputLayout1.setError(null);
                }
            }
        });
        final TextInputLayout textInputLayout2 = (TextInputLayout) layout.findViewById(R.id.edit_text_input_layout2);
        textInputLayout2.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        textInputLayout2.setHint(R.string.new_password_title_text);
        final TextInputEditText editText2 = (TextInputEditText) textInputLayout2.findViewById(R.id.edit_text_input_text2);
        editText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textInputLayout2.getError() != null) {
                    textInputLayout2.setError(null);
                }
            }
        });
        final TextInputLayout textInputLayout3 = (TextInputLayout) layout.findViewById(R.id.edit_text_input_layout3);
        textInputLayout3.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        textInputLayout3.setHint(R.string.confirm_password_title_text);
        final TextInputEditText editText3 = (TextInputEditText) layout.findViewById(R.id.edit_text_input_text3);
        editText3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textInputLayout3.getError() != null) {
                    textInputLayout3.setError(null);
                }
            }
        });

        builder.setView(layout);
        final AlertDialog mDialog = builder.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The dialog's buttons only exist once it is shown, so the listener can only be
                // replaced here.
                Button button = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String oldPassword = editText1.getText().toString();
                        String newPassword = editText2.getText().toString();
                        String confirmPassword = editText3.getText().toString();

                        // The old password must be non-empty and the new and confirm passwords at
                        // least 4 characters; every failing field gets its own error in one pass,
                        // so "", "abc", "abc" marks all three.
                        if (oldPassword.isEmpty()||newPassword.length()<4||confirmPassword.length()<4) {
                            if (oldPassword.isEmpty()) {
                                textInputLayout1.setError(getString(R.string.password_empty_msg));
                            }
                            if (newPassword.length()<4) {
                                textInputLayout2.setError(getString(R.string.min_password_length_bad_match_msg));
                            }
                            if (confirmPassword.length()<4) {
                                textInputLayout3.setError(getString(R.string.min_password_length_bad_match_msg));
                            }
                        } else if (!newPassword.equals(confirmPassword)) {
                            // Length checks come first, so a mismatch such as "abcd" and "abce" is
                            // only reported once both are long enough.
                            textInputLayout3.setError(getString(R.string.confirm_password_bad_match_msg));
                        }else{
                            // The dialog closes only after valid input has started the request.
                            new UpdatePasswordAsync(oldPassword,newPassword).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            mDialog.dismiss();
                        }
                    }
                });
            }
        });

        mDialog.show();

    }

    /**
     * Fetches the current user's file-manager credentials and adds a section header and a username
     * row just above the footer.
     */
    public class GetEgnyteCredsForUser extends AsyncTask<Void, Void, JsonElement> {
        @Override
        protected JsonElement doInBackground(Void... voids) {
            Uri uri = new Uri.Builder().scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.get_egnyte_user_creds_get_beta))
                    .build();
            String fetchUrl = uri.toString();
            JsonElement egnyteCredsResponse = CoreDataFunctions.makeGetJsonRequest(fetchUrl);
            return egnyteCredsResponse;
        }

        @Override
        protected void onPostExecute(JsonElement response) {
            // No response, a JSON-null one, a failed result or a missing value leaves the rows as
            // they are, without any alert.
            if(response==null||response.isJsonNull()){
                return;
            }
            NektarResult finalResponse = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
            if(!finalResponse.isSuccess()||finalResponse.value==null){
                return;
            }
            Egnyte egnyte=new GsonBuilder().serializeNulls().create().fromJson(finalResponse.value, Egnyte.class);
            // Each insert at size()-1 lands just before the footer, which stays last; with 10 rows
            // the header goes to 9, the username row to 10 and the footer to 11.
            userDetailsList.add(userDetailsList.size()-1,new SectionHeader(getString(R.string.egnyte_creds_title_text),null));
            userDetailsList.add(userDetailsList.size()-1,new TextItem(getString(R.string.username_text), egnyte.username, 0, TYPE_EGNYTE));
            if(recyclerView!=null&&recyclerViewAdapter!=null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewAdapter.notifyItemRangeInserted(userDetailsList.size()-2,2);
                    }
                });
            }
        }
    }

    /**
     * Asks for a username and password in the shared three-field layout with the third field
     * hidden, then starts RegisterEgnyteCreds with whatever was typed.
     */
    public void registerEgnyteCreds() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.three_edit_texts_layout, null);
        final TextInputLayout textInputLayout1 = (TextInputLayout) layout.findViewById(R.id.edit_text_input_layout1);
        textInputLayout1.setHint(getString(R.string.username_text));
        TextInputEditText editText1 = (TextInputEditText) textInputLayout1.findViewById(R.id.edit_text_input_text1);
        editText1.setText("");
        editText1.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final TextInputLayout textInputLayout2 = (TextInputLayout) layout.findViewById(R.id.edit_text_input_layout2);
        textInputLayout2.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        textInputLayout2.setHint(getString(R.string.password_text));
        TextInputEditText editText2 = (TextInputEditText) textInputLayout2.findViewById(R.id.edit_text_input_text2);
        editText2.setText("");
        TextInputLayout textInputLayout3 =  (TextInputLayout) layout.findViewById(R.id.edit_text_input_layout3);
        // Only two inputs are needed, so the confirm field is hidden.
        textInputLayout3.setVisibility(View.GONE);

        final TextInputEditText usernameInputEditText=editText1;
        final TextInputEditText passwordInputEditText=editText2;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Unlike the password dialog, the builder's button closes the dialog on tap and the values
        // are sent without checks.
        builder.setTitle("Register Egnyte credentials").setMessage("Please enter your Egnyte username and password.")
                .setView(layout).setPositiveButton("Authenticate", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                new RegisterEgnyteCreds(usernameInputEditText.getText().toString(),passwordInputEditText.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }).setNegativeButton(getString(R.string.negative_button_text), null);
        builder.create().show();
    }

    /**
     * Sends the credentials for the server to verify and store, and on success shows the username
     * in the credentials row.
     */
    class RegisterEgnyteCreds extends AsyncTask<Void,Void, NektarResult> {
        String username;
        String password;

        public RegisterEgnyteCreds(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected NektarResult doInBackground(Void... params) {
            JsonObject jsonDict = new JsonObject();
            try {
                jsonDict.addProperty("Username", String.valueOf(username));
                jsonDict.addProperty("Password", String.valueOf(password));
                Uri uri = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                        .appendPath(getString(R.string.verify_update_egnyte_user_creds_put_beta))
                        .build();
                String fetchUrl = uri.toString();
                JsonElement response = CoreDataFunctions.makePutJsonRequest(fetchUrl, jsonDict);
                if(response!=null){
                    // The parsed server result is passed to onPostExecute as is.
                    return new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                }
            } catch (Exception e) {
                Log.e(TAG,"An error occurred while adding register Egnyte creds data to the sending dictionary to the server. The error is as follows: "+e,e);
            }
            // With no response or after an exception, a fresh NektarResult is returned and read
            // through isSuccess in the same way as a server reply.
            return new NektarResult();
        }


        @Override
        protected void onPostExecute(NektarResult finalResponse) {
            super.onPostExecute(finalResponse);
            hideProgressBarLayout();
            // On success the row at size()-2 is taken as the credentials row, because
            // GetEgnyteCredsForUser placed it directly above the footer, which is always last.
            if (!finalResponse.isSuccess()) {
                showAlertDialog(getString(R.string.error_text), "Egnyte credentials could not be verified. Please check your username and password.");
            } else {
                showAlertDialog(getString(R.string.success_text), "Egnyte credentials successfully registered.");
                // Both value and editedValue are set so the row shows the new username in either
                // mode.
                TextItem egnyteItem= ((TextItem)userDetailsList.get(userDetailsList.size()-2));
                egnyteItem.value=username;
                egnyteItem.editedValue=username;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewAdapter.notifyItemChanged(userDetailsList.size()-2);
                    }
                });
            }
        }
    }

    /**
     * Called from every task's onPreExecute; it does nothing when the view has been unbound and
     * the bound field is null.
     */
    public void showProgressBarLayout() {
        if (progressBarLayout == null) {
            return;
        }
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the overlay's space in the layout, so hiding it does not
     * shift the other views.
     */
    public void hideProgressBarLayout() {
        if (progressBarLayout == null) {
            return;
        }
        if (progressBarLayout.getVisibility() == View.VISIBLE) {
            progressBarLayout.setVisibility(View.INVISIBLE);
        }
    }
}
