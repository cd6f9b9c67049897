package com.zenbeno.nektarapps.UserDetailsController;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class UserAvatarCropFragment extends NektarAlertFragment
{
    private static final String TAG = UserAvatarCropFragment.class.getCanonicalName();
    CropImageView selectedImage;
    Toolbar toolbar;

    //########################    INTERFACES     ###################################
    protected OnDoneActionListener mOnDoneListener;

    /**
     * CREATES A NEW FRAGMENT INSTANCE
     */
    public UserAvatarCropFragment()
    {
    }

    /**
     * WHEN THE FRAGMENT IS CREATED FOR THE FIRST TIME
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The source picker opens as soon as the fragment is created, before the crop view exists;
        // its callback uses selectedImage only once the user picks an image.
        showImageTypePicker();

        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
        // Keeping the instance across configuration changes keeps the crop view state and the
        // listener set by the caller.
        setRetainInstance(true);
    }

    /**
     * WHEN THE VIEW NEEDS TO BE CREATED
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_user_crop, container, false);

        selectedImage = (CropImageView) rootView.findViewById(R.id.cropImageView);

        toolbar = rootView.findViewById(R.id.toolbar);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        setUpToolbar();

    }

    /**
     * FUNCTION TO SET THE UP THE TOOLBAR FOR THE FRAGMENT
     */
    public void setUpToolbar()
    {
        if (toolbar != null)
        {
            //Set close icon to the toolbar navigation to close the Fragment
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.inflateMenu(R.menu.menu_done);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    if (item.getItemId() == R.id.done_button)
                    {
                        // The result goes to the listener before the dialog closes, so the
                        // callback runs while the fragment is still attached.
                        getCroppedImage();
                        UserAvatarCropFragment.this.dismiss();
                    }
                    // Returning false reports the click as not consumed.
                    return false;
                }
            });
            //Close the fragment when the toolbar navigation button is clicked
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    UserAvatarCropFragment.this.dismiss();
                }
            });
        }
    }
    
    /**
     * FUNCTION SHOWS THE IMAGE TYPE PICKER TO LET THE USER SELECT WHERE
     * THEY WANT TO GET THE IMAGE FROM TO SET THE USER'S AVATAR
     */
    public void showImageTypePicker()
    {
        CameraGalleryDialog cameraGalleryDialog = new CameraGalleryDialog();
        cameraGalleryDialog.setOnDoneActionListener(new CameraGalleryDialog.OnDoneActionListener()
        {
            @Override
            public void onDone(Object data, Uri uri, int requestCode)
            {
                // Only byte array results load an image; the view itself is loaded from the uri,
                // not from the bytes.
                if (data instanceof byte[])
                {
                    try
                    {
                        // Loads off the main thread; a failure here is only logged, so the crop
                        // view stays empty.
                        selectedImage.setImageUriAsync(uri);
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "An exception occurred while setting returned bitmap for user avatar crop. " +
                                "The exception is as follows: " + e, e);
                    }
                }
            }
        });

        //show the dialog
        cameraGalleryDialog.show(getFragmentManager(), "cameraGalleryDialog");
    }

    /**
     * FUNCTION HANDLES GETTING THE CROPPED IMAGE FROM THE CROP IMAGE VIEW
     */
    public void getCroppedImage()
    {
        if (selectedImage != null && mOnDoneListener != null)
        {
            //convert the image to a byte array using the image view's cropped image
            try
            {
                // The crop is scaled to 128 by 128 pixels before it is turned into bytes.
                byte[] imageByteArray = HelperFunctions.getBitmapAsByteArray(selectedImage.getCroppedImage(128, 128), true);
                mOnDoneListener.onDone(imageByteArray);
                // Returning here skips the error toast below, which shows whenever there is no
                // view, no listener or the conversion fails.
                return;
            }
            catch (Exception e)
            {
                Log.e(TAG, "An error occurred while getting user's cropped image. The error is as follows: " + e, e);
            }
        }

        Toast.makeText(getContext(), getString(R.string.error_user_avatar_update_msg), Toast.LENGTH_SHORT).show();
    }

    //########################################################################################################
    //################################### LISTENER INTERFACES ##############################################
    //########################################################################################################

    /**
     * INTERFACE TO DETERMINE IF THE USER CLICKED THE DONE BUTTON OR NOT
     */
    public interface OnDoneActionListener
    {
        public void onDone(Object returnVal);
    }

    /**
     * FUNCTION TO SET THE LISTENER INTERFACE
     */
    public void setOnDoneActionListener(OnDoneActionListener listener)
    {
        this.mOnDoneListener = listener;
    }
}
