/*
 * A popup window that shows one of three content layouts (an image preview, a sketch pad or a
 * signature pad) inside a view the caller inflates, with a top toolbar and an optional bottom
 * toolbar whose menu items become listener callbacks. The caller picks the layout with setType,
 * loads content with a setPreview method or setSketchBitmap, then sets up toolbars and listeners
 * before showing it. getBitmap later reads the bitmap from whichever child view the type selects.
 * Toolbar item clicks and clicks on custom action views routed through onClick both end in
 * onMenuItemClick, which calls a listener and usually dismisses. Dismissing sets the stored
 * context to null, so methods that read it must run before that. Static helpers save a shown
 * bitmap to the media store with a notification, copy files into a save folder, share an image
 * through a FileProvider URI and request media scans.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.SignatureView;
import com.zenbeno.nektarapps.CustomControls.SketchPadLayout;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * Implements the toolbar menu listener, the click listener for custom action views and the
 * long-click listener for the preview image, so one instance handles all of its own input.
 */
public class ImagePreviewView extends PopupWindow implements Toolbar.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener
{
    //-----------------------------------------------------------------------------------------------------------------------------------------------
    //
    private static final String TAG = ImagePreviewView.class.getCanonicalName();
    /**
     * Used for Picasso loads, colours and the long-press dialog; dismiss sets it to null, so it is
     * only usable while the popup is open.
     */
    private Context context = null;

    //-----------------------------------------------------------------------------------------------------------------------------------------------
    //
    private OnDoneActionListener mOnDoneListener;
    /**
     * Optional callbacks that stay null unless their setter is called; every call site checks for
     * null, so an unset listener turns its action into a no-op.
     */
    private OnImageDeleteActionListener mOnDeleteListener;
    private OnImageClearActionListener mOnClearListener;
    private OnImageEditActionListener mOnEditListener;
    private OnImageLoadErrorListener mOnLoadErrorListener;
    private OnImageReplaceActionListener mOnReplaceListener;
    private OnCancelListener mOnCancelListener;

    //-----------------------------------------------------------------------------------------------------------------------------------------------
    //
    private boolean isZoomable = true;
    /**
     * Selects which child view getBitmap reads and defaults to the image preview; it should hold
     * one of the TYPE_ constants, since any other value makes getBitmap return null.
     */
    private int type = TYPE_IMAGE_PREVIEW;

    //-----------------------------------------------------------------------------------------------------------------------------------------------
    //  Constants
    public static final int TYPE_IMAGE_PREVIEW = 1;
    public static final int TYPE_SKETCH_VIEW = 2;
    public static final int TYPE_SIGNATURE_VIEW = 3;
    /**
     * Serves both as the notification id and as the PendingIntent request code, so each new save
     * replaces the previous save notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 222;
    private static final String JPEG_EXTENSION = "jpg";
    /**
     * The name the copy is expected to have after saveImage(Context, File) copies a file into the
     * save folder; that copy is then renamed to a random name.
     */
    private static final String SCALED_IMAGE_FILE_NAME = "image.jpg";
    /**
     * Shown both as the content text and as the expanded summary of the save notification.
     */
    private static final String VIEW_IMAGE_TEXT = "Touch to view saved image.";
    /**
     * Root of the inflated layout; every instance accessor looks up its child views here and
     * returns early, or returns null, when it is null, as with the no-argument constructor.
     */
    private final View contentView;


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    //
    public ImagePreviewView()
    {
        // With no content view the popup has nothing to show, and all content methods become
        // no-ops.
        contentView = null;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public ImagePreviewView(Context context, View contentView, int width, int height, boolean focusable)
    {
        super(contentView, width, height, focusable);
        this.context = context;
        this.contentView = contentView;

        setAnimationStyle(android.R.style.Animation_Dialog);
        // A non-null background, here a ColorDrawable with its default transparent colour, lets
        // the popup react to outside touches, so together with setOutsideTouchable a tap outside
        // closes it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setTouchable(true);
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        // A null parent is ignored without an exception, so the popup simply does not appear.
        if (parent != null)
            super.showAtLocation(parent, gravity, x, y);
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public void setSketchBitmap(Bitmap image, boolean constrain)
    {
        if (contentView == null)
            return;

        // Assumes the sketch layout, which has a SketchPadLayout with id main_view; with another
        // layout findViewById would return null here.
        SketchPadLayout mainView = contentView.findViewById(R.id.main_view);
        mainView.setImageBitmap(image);
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public Bitmap getSketchBitmap()
    {
        if (contentView == null)
            return null;

        SketchPadLayout mainView = contentView.findViewById(R.id.main_view);
        // Returns whatever the sketch pad holds at the moment; this is what getBitmap returns for
        // TYPE_SKETCH_VIEW.
        return mainView.getSketch();
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public void clearSketch()
    {
        if (contentView == null)
            return;

        SketchPadLayout mainView = contentView.findViewById(R.id.main_view);
        mainView.clearSketch();
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public Bitmap getSignatureBitmap()
    {
        if (contentView == null)
            return null;

        // Reads the sign_view SignatureView, so it only works with the signature layout; getBitmap
        // uses it for TYPE_SIGNATURE_VIEW.
        SignatureView signatureView = contentView.findViewById(R.id.sign_view);
        return signatureView.getSignature();
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public void clearSignature()
    {
        if (contentView == null)
            return;

        SignatureView signatureView = contentView.findViewById(R.id.sign_view);
        signatureView.clearSignature();
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public void setPreviewImage(File file)
    {
        if (contentView == null)
            return;

        PhotoView previewImage = contentView.findViewById(R.id.attached_image);
        // Zoom stays off while loading so the placeholder cannot be zoomed; onSuccess turns it
        // back on only if setZoomable left it enabled.
        previewImage.setZoomable(false);

        // fit() sizes the request to the PhotoView's measured size and centerInside keeps the
        // whole image visible; the checkerboard vector shows while loading and stays on failure.
        Picasso.with(context)
                .load(file)
                .fit()
                .centerInside()
                .placeholder(
                        new DrawableUtils().getVectorDrawableByResId(
                                context,
                                R.drawable.ic_checkerboard_pattern))
                .error(
                        new DrawableUtils().getVectorDrawableByResId(
                                context,
                                R.drawable.ic_checkerboard_pattern))
                .into(previewImage, new Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // FIT_CENTER is applied once a real bitmap is in place, then the zoom flag
                        // chosen through setZoomable takes effect.
                        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        previewImage.setZoomable(isZoomable());
                    }

                    @Override
                    public void onError()
                    {
                        // The caller is told of the failure before the popup closes itself, so a
                        // preview never stays open showing only the error checkerboard.
                        Log.e(TAG, "An error occurred while fetching image form a file");
                        if (mOnLoadErrorListener != null)
                            mOnLoadErrorListener.imageLoadError();
                        dismiss();
                    }
                });
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public void setPreviewImage(Uri uri)
    {
        if (contentView == null)
            return;

        PhotoView previewImage = contentView.findViewById(R.id.attached_image);
        // Same flow as the File overload; only the source and the logged message differ.
        previewImage.setZoomable(false);

        Picasso.with(context)
                .load(uri)
                .fit()
                .centerInside()
                .placeholder(
                        new DrawableUtils().getVectorDrawableByResId(
                                context,
                                R.drawable.ic_checkerboard_pattern))
                .error(
                        new DrawableUtils().getVectorDrawableByResId(
                                context,
                                R.drawable.ic_checkerboard_pattern))
                .into(previewImage, new Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        previewImage.setZoomable(isZoomable());
                    }

                    @Override
                    public void onError()
                    {
                        Log.e(TAG, "An error occurred while fetching image form a Uri. The file may have been deleted." +
                                " The Uri is as follows: " + uri.getPath());
                        if (mOnLoadErrorListener != null)
                            mOnLoadErrorListener.imageLoadError();
                        dismiss();
                    }
                });
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public void setPreviewImage(String url)
    {
        if (contentView == null)
            return;

        PhotoView previewImage = contentView.findViewById(R.id.attached_image);
        previewImage.setZoomable(false);

        Picasso.with(context)
                .load(url)
                .fit()
                .centerInside()
                .placeholder(
                        new DrawableUtils().getVectorDrawableByResId(
                                context,
                                R.drawable.ic_checkerboard_pattern))
                .error(
                        new DrawableUtils().getVectorDrawableByResId(
                                context,
                                R.drawable.ic_checkerboard_pattern))
                .into(previewImage, new Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // Unlike the File and Uri overloads, the scale type and zoom change only
                        // when zooming is allowed. Only this overload attaches the long-press
                        // handler, so save and share are offered only for images loaded from a URL
                        // string with zoom on.
                        if (isZoomable())
                        {
                            previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            previewImage.setZoomable(isZoomable());
                            previewImage.setOnLongClickListener(ImagePreviewView.this);
                        }
                    }

                    @Override
                    public void onError()
                    {
                        Log.e(TAG, "An error occurred while fetching image form a url. The url is as follows: " + url);
                        if (mOnLoadErrorListener != null)
                            mOnLoadErrorListener.imageLoadError();
                        dismiss();
                    }
                });
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public void setPreviewBitmap(Bitmap bitmap)
    {
        if (contentView == null)
            return;

        PhotoView previewImage = contentView.findViewById(R.id.attached_image);

        // The bitmap is set directly with zoom off; nothing here turns zoom back on or adds the
        // long-press handler.
        previewImage.setZoomable(false);
        previewImage.setImageBitmap(bitmap);
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public void setImageComment(String comment)
    {
        if (contentView == null)
            return;

        // A null or empty comment leaves the label's current text in place instead of blanking it.
        if (comment == null || comment.isEmpty())
            return;

        TextView commentLabel = contentView.findViewById(R.id.comment_label);
        commentLabel.setText(comment);

    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public Bitmap getImageBitmap()
    {
        if (contentView == null)
            return null;

        ImageView imageView = contentView.findViewById(R.id.attached_image);
        // Only a BitmapDrawable left by Picasso or setImageBitmap gives a bitmap. The vector
        // placeholder or error drawable gives null.
        if (!(imageView.getDrawable() instanceof BitmapDrawable))
            return null;
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    private void showHideComment(MenuItem menuItem)
    {
        // The toggle icon lives in the menu item's action view under fa_icon; if it is missing,
        // nothing changes.
        FontAwesomeTextView buttonTextView = menuItem.getActionView().findViewById(R.id.fa_icon);
        if (buttonTextView == null)
            return;

        TextView commentText = contentView.findViewById(R.id.comment_label);
        // Hiding uses INVISIBLE, so the label keeps its space in the layout. The icon colour
        // follows the state: white while hidden, highlighted blue while shown.
        if (commentText.getVisibility() == View.VISIBLE)
        {
            buttonTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
            commentText.setVisibility(View.INVISIBLE);
        } else
        {
            buttonTextView.setTextColor(ContextCompat.getColor(context, R.color.blueHighlight));
            commentText.setVisibility(View.VISIBLE);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public boolean isZoomable()
    {
        return isZoomable;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public void setZoomable(boolean zoomable)
    {
        // Must be set before an image load finishes, since the Picasso success callbacks read it
        // only once.
        isZoomable = zoomable;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    @SuppressWarnings("deprecation")
    public void setUpTopToolbar(int menuResId, String title, String subtitle)
    {
        if (contentView == null)
            return;

        // The close icon is always set and its click handler below is always attached, even when
        // title, subtitle and menu are all absent.
        Toolbar topToolbar = contentView.findViewById(R.id.top_toolbar);
        topToolbar.setNavigationIcon(R.drawable.ic_close);

        // Check if the title has been set. If not, don't bother setting the title.
        if (title != null)
        {
            topToolbar.setTitle(title);
            topToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // Check if the subtitle has been set. If not, don't bother setting the subtitle.
        if (subtitle != null)
        {
            // Use the appropriate subtitle method based on the Android version
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            {
                // The subtitle is parsed as HTML, so callers may pass simple markup; compact mode
                // separates block elements with single line breaks.
                topToolbar.setSubtitle(Html.fromHtml(subtitle, Html.FROM_HTML_MODE_COMPACT));
            }
            else
            {
                topToolbar.setSubtitle(Html.fromHtml(subtitle));
            }
            topToolbar.setSubtitleTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // Check if menu options have been passed. If not, don't set the menu.
        if(menuResId != -1)
        {
            // -1 means no menu; any other value must be a valid menu resource.
            topToolbar.inflateMenu(menuResId);
            Menu menu = topToolbar.getMenu();
            for (int i = 0, l = menu.size(); i < l; i++)
            {
                MenuItem menuItem = menu.getItem(i);
                // Items with a custom action view show their condensed title in the FontAwesome
                // text view, forced to white.
                View view = menuItem.getActionView();
                if (view != null)
                {
                    FontAwesomeTextView buttonTextView = view.findViewById(R.id.fa_icon);
                    buttonTextView.setText(menuItem.getTitleCondensed());
                    buttonTextView.setTextColor(Color.WHITE);
                    // Route clicks on the action view to the menu item handler
                    view.setId(menuItem.getItemId());
                    // With the item id as view id and the item as tag, onClick can map the view
                    // back to its menu item; a toolbar does not pass clicks on an action view to
                    // its menu listener by itself.
                    view.setTag(menuItem);
                    view.setOnClickListener(this);
                }
            }
            // Plain items without an action view arrive through the toolbar's own listener; both
            // paths end in onMenuItemClick.
            topToolbar.setOnMenuItemClickListener(this);
        }

        // Closing through the navigation icon first notifies the cancel listener, then dismisses.
        topToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelListener != null)
                    mOnCancelListener.cancel();
                dismiss();
            }
        });
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    @SuppressWarnings("deprecation")
    public void setUpBottomToolbar(boolean displayToolbar, int menuResId)
    {
        if (contentView == null)
            return;

        // When not displayed, the bottom toolbar keeps the visibility its layout declares and no
        // menu is inflated.
        if (!displayToolbar)
        {
            return;
        }

        Toolbar bottomToolbar = contentView.findViewById(R.id.bottom_toolbar);
        bottomToolbar.setVisibility(View.VISIBLE);
        // There is no -1 check here, unlike the top toolbar, so menuResId must be a real menu
        // resource when displayToolbar is true.
        bottomToolbar.inflateMenu(menuResId);

        Menu menu = bottomToolbar.getMenu();
        for (int i = 0, l = menu.size(); i < l; i++)
        {
            MenuItem menuItem = menu.getItem(i);
            View view = menuItem.getActionView();

            if (view != null)
            {
                FontAwesomeTextView buttonTextView = view.findViewById(R.id.fa_icon);
                buttonTextView.setText(menuItem.getTitleCondensed());

                // Id and tag are set the same way as in the top toolbar, which is what onClick
                // needs to map a view back to its menu item; the icon keeps the colour from its
                // layout.
                view.setId(menuItem.getItemId());
                view.setTag(menuItem);
            }
        }
        bottomToolbar.setOnMenuItemClickListener(this);
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    @Override
    public void onClick(View view)
    {
        // Views without a MenuItem tag, meaning any view not prepared by the toolbar setup
        // methods, are ignored.
        if (view.getTag() == null || !(view.getTag() instanceof MenuItem))
            return;

        MenuItem menuItem = (MenuItem) view.getTag();
        onMenuItemClick(menuItem);
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public void setType(int type)
    {
        // Should be called before the done button can be pressed, since onDone receives
        // getBitmap's result, which depends on this value.
        this.type = type;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public Bitmap getBitmap()
    {
        Bitmap bitmap = null;

        // An unknown type matches no case and the method returns null; for example after
        // setType(4) the done callback receives null.
        switch (type)
        {
            case TYPE_IMAGE_PREVIEW:
                bitmap = getImageBitmap();
                break;
            case TYPE_SKETCH_VIEW:
                bitmap = getSketchBitmap();
                break;
            case TYPE_SIGNATURE_VIEW:
                bitmap = getSignatureBitmap();
                break;
        }
        return bitmap;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    @Override
    public boolean onLongClick(View view)
    {
        // Only the PhotoView gets this listener, from the URL overload of setPreviewImage;
        // returning true consumes the long press so no normal click follows.
        if (view instanceof PhotoView)
        {
            // Order matters: index 0 is save and index 1 is share, matching the switch in
            // createOptionsDialog.
            CharSequence[] options = {
                    context.getString(R.string.save_image_text),
                    context.getString(R.string.share_title_text)};

            createOptionsDialog(context, options, view);
            return true;
        }
        return false;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            // Actions that close the popup call their listener first and only then dismiss; with
            // no listener set they do nothing and the popup stays open.
            case R.id.done_button:
                if (mOnDoneListener != null)
                {
                    // getBitmap is read before dismiss, while the content view still shows the
                    // image.
                    mOnDoneListener.onDone(getBitmap());
                    setOnDismissListener(null);
                    dismiss();
                }
                break;
            case R.id.delete_photo_button:
                if (mOnDeleteListener != null)
                {
                    mOnDeleteListener.imageDeleted();
                    setOnDismissListener(null);
                    dismiss();
                }
                break;
            // Erase only notifies the clear listener and keeps the popup open, while clear_button
            // below uses the same listener and also closes.
            case R.id.erase_button:
                if (mOnClearListener != null)
                    mOnClearListener.imageCleared();
                break;
            case R.id.edit:
                if (mOnEditListener != null)
                {
                    // Edit always passes the preview's bitmap through getImageBitmap, whatever the
                    // type, so it is null when the preview shows a vector placeholder.
                    mOnEditListener.imageEdit(getImageBitmap());
                    setOnDismissListener(null);
                    dismiss();
                }
                break;
            case R.id.replace_button:
                if (mOnReplaceListener != null)
                {
                    mOnReplaceListener.imageReplaced();
                    setOnDismissListener(null);
                    dismiss();
                }
                break;
            case R.id.clear_button:
                if(mOnClearListener != null)
                {
                    mOnClearListener.imageCleared();
                    setOnDismissListener(null);
                    dismiss();
                }
                break;
            // action_image reuses the replace listener but, unlike replace_button, leaves the
            // popup open.
            case R.id.action_image:
                if(mOnReplaceListener != null)
                    mOnReplaceListener.imageReplaced();
                break;
            // Toggling the comment neither calls a listener nor dismisses.
            case R.id.comment_button:
                showHideComment(menuItem);
                break;


            // Any other item id, such as an item from a caller's menu with no case here, just
            // closes the popup.
            default:
                dismiss();
                break;
        }
        return true;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Register a callback to be invoked when the done button is pressed in this dialog.
     *
     */
    public void setOnDoneActionListener(OnDoneActionListener onDoneListener)
    {
        mOnDoneListener = onDoneListener;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Register a callback to be invoked when the delete button is pressed in this dialog.
     *
     */
    public void setOnImageDeleteActionListener(OnImageDeleteActionListener onDeleteListener)
    {
        mOnDeleteListener = onDeleteListener;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Register a callback to be invoked when the clear button is pressed in this dialog.
     *
     */
    public void setOnImageClearActionListener(OnImageClearActionListener onClearListener)
    {
        mOnClearListener = onClearListener;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Register a callback to be invoked when the replace button is pressed in this dialog.
     *
     */
    public void setOnImageReplaceActionListener(OnImageReplaceActionListener onReplaceListener)
    {
        mOnReplaceListener = onReplaceListener;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Register a callback to be invoked when the edit button is pressed in this dialog.
     *
     */
    public void setOnImageEditActionListener(OnImageEditActionListener onEditListener)
    {
        mOnEditListener = onEditListener;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Register a callback to be invoked when an error occurs in loading an image.
     *
     */
    public void setOnImageLoadErrorListener(OnImageLoadErrorListener onLoadErrorListener)
    {
        mOnLoadErrorListener = onLoadErrorListener;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Register a callback to be invoked when the cancel button is pressed in this dialog.
     *
     */
    public void setOnCancelListener(OnCancelListener onCancelListener)
    {
        // Called only from the navigation close icon, before dismiss; outside touches that close
        // the popup do not call it.
        mOnCancelListener = onCancelListener;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener)
    {

    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    @Override
    public void dismiss()
    {
        // The context is cleared before the window is removed; after this, methods that read
        // context cannot be used on this instance.
        context = null;
        super.dismiss();
    }


    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public static void createOptionsDialog(Context context, final CharSequence[] options, final View v)
    {
        /*
        Calling show returns the dialog, whose window is then resized and positioned.
        */
        try
        {
            // The options form a plain item list; the tapped index picks the action, and the
            // dialog closes itself after a tap.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(options, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int item) {
                    switch(item)
                    {
                        case 0:
                            // The view is cast to ImageView; callers pass the PhotoView from
                            // onLongClick, which is one.
                            ImagePreviewView.saveImageToDevice(context, (ImageView)v);
                            break;
                        case 1:
                            ImagePreviewView.shareImage((ImageView)v);
                            break;
                    }
                }
            });
            // show() builds and displays the dialog in one step, so its window exists and can be
            // resized right afterwards.
            AlertDialog moreDialog = builder.show();

            try {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                // Width is half the screen width in pixels, so a 1080 px wide screen gives a 540
                // px dialog, with the height fitting the items, and the gravity pins it to the
                // top-start corner. An exception here is caught, and the dialog still shows at its
                // default size.
                moreDialog.getWindow().setLayout((int) (screenWidth * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
                moreDialog.getWindow().setGravity(Gravity.TOP | Gravity.START);
            }catch (Exception e){}

        }catch (Exception e)
        {
            // Any failure while building or showing the dialog is logged instead of thrown.
            Log.test(TAG, "An exception occurred while creating popup menu with options." +
                    " The exception is as follows: " + e, e);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public static void saveImageToDevice(Context context, ImageView imageView)
    {
        // The view's own context is taken first so the failure toast can still use it.
        Context viewContext = imageView.getContext();
        try
        {
            // The cast throws ClassCastException when the view holds the vector placeholder rather
            // than a loaded bitmap; that lands in the catch below and shows the failure toast.
            WeakReference<Bitmap> bitmapWeakReference = new WeakReference<>(((BitmapDrawable) imageView.getDrawable()).getBitmap());
            // The weak reference is handed to saveBitmapImage, which reads it several times and
            // clears it when done; the returned path is not used here.
            saveBitmapImage(context, bitmapWeakReference);

        }catch (Exception e)
        {
            Toast.makeText(viewContext, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + e, e);
        }catch (Error e)
        {
            // Catching Error as well covers failures such as running out of memory while handling
            // the bitmap.
            Toast.makeText(viewContext, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + e, e);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public static String saveBitmapImage(Context context, WeakReference<Bitmap> bitmapWeakReference)
    {
        try
        {
            // insertImage stores the bitmap as a new media store image, titled with a random UUID
            // plus .jpg and described with the app name, and returns its content URI string, or
            // null when storing fails.
            String savePath = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    bitmapWeakReference.get(),
                    String.format("%s.%s", UUID.randomUUID(), JPEG_EXTENSION),
                    context.getString(R.string.app_name));

            // A null result skips the toast, scan and notification, but the reference is still
            // cleared and null is returned; an exception returns an empty string instead, so
            // callers must check for both.
            if (savePath != null)
            {
                int notificationId = NOTIFICATION_ID;
                Uri imageUri = Uri.parse(savePath);

                Toast.makeText(context, "Image saved to path: " + savePath, Toast.LENGTH_LONG).show();

                // Tapping the notification opens the saved image in a viewer; FLAG_ONE_SHOT lets
                // the intent be sent only once.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        NOTIFICATION_ID,
                        new Intent(Intent.ACTION_VIEW, imageUri),
                        PendingIntent.FLAG_ONE_SHOT);

                // The scan broadcast carries the content URI that insertImage returned.
                scanFile(context, imageUri);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel id comes from app_portal_id; on Android O and later the channel with
                // that id is created just before notify, and creating an existing channel again
                // leaves it as it is. The saved bitmap serves both as the large icon and as the
                // expanded picture.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(context, context.getString(R.string.app_portal_id))
                                .setSmallIcon(R.drawable.app_notification_icon)
                                .setLargeIcon(bitmapWeakReference.get())
                                .setColor(ContextCompat.getColor(context, R.color.app_dominant_color))
                                .setContentTitle("Image saved.")
                                .setContentText(VIEW_IMAGE_TEXT)
                                .setAutoCancel(true)
                                .setOnlyAlertOnce(false)
                                .setSound(null)
                                .setVibrate(new long[]{1000})
                                .setLights(Color.GREEN, 3000, 3000)
                                .setStyle(new NotificationCompat.BigPictureStyle()
                                        .setSummaryText(VIEW_IMAGE_TEXT)
                                        .bigPicture(bitmapWeakReference.get())
                                        .bigLargeIcon(BitmapFactory.decodeResource(
                                                context.getResources(), R.mipmap.app_icon)))
                                .setContentIntent(pendingIntent);

                if (notificationManager != null)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        NotificationChannel channel = new NotificationChannel(
                                context.getString(R.string.app_portal_id),
                                context.getString(R.string.app_name),
                                NotificationManager.IMPORTANCE_DEFAULT);
                        notificationManager.createNotificationChannel(channel);
                    }
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
            }
            // Clearing drops only this method's reference to the bitmap; the bitmap itself is not
            // recycled.
            bitmapWeakReference.clear();
            return savePath;

        }catch (Exception e)
        {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + e, e);
        }catch (Error e)
        {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + e, e);
        }

        // Reached only after an exception or an error; the empty string marks that failure.
        return "";
    }

    /**
     * Method to save an image from a file path.
     *
     * @param context Context of the calling activity.
     * @param path String path representing the location of the file.
     */
    public static void saveImage(final Context context, String path)
    {
        try
        {
            /*
             * Insert the image into the MediaStore db. The returned url points to the inserted image.
             */
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    path, String.format(
                            "%s.%s",
                            UUID.randomUUID(),
                            JPEG_EXTENSION),
                    context.getString(R.string.app_name));

            // A null URL means the media store did not store the file; nothing is scanned and no
            // message is shown.
            if (url != null)
            {
                final Uri imageUri = Uri.parse(url);
                Log.v(TAG, "Saving image to " + url);
                // Unlike saveBitmapImage, no toast or notification is shown on success.
                scanFile(context, imageUri);
            }

        } catch (Exception e) {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + e, e);

        } catch (Error e) {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An error occurred while saving image to device. The error is as follows: " + e, e);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    // Currently does nothing.
    public static void saveFile(Context context, Uri uri)
    {
    }

    /**
     * Method to save a previously fetched file.
     *
     * @param context Context of the calling activity.
     * @param file Fetched file to be saved to the device.
     */
    public static void saveImage(final Context context, final File file)
    {
        try
        {
            /*
             * Get a file which points to the save file location of the device
             */
            File saveFileLocation = HelperFunctions.getSaveFileLocation(context);
            // copyFileToDirectory keeps the source file's name, so the rename below expects the
            // source to be named image.jpg, as in SCALED_IMAGE_FILE_NAME.
            FileUtils.copyFileToDirectory(file, saveFileLocation);
            File defaultScaledFile = new File(saveFileLocation, SCALED_IMAGE_FILE_NAME);
            // The new name is a random UUID plus .jpg, so repeated saves into the same folder do
            // not overwrite each other.
            File newScaledFile = new File(saveFileLocation, String.format(
                    "%s.%s",
                    UUID.randomUUID(),
                    JPEG_EXTENSION));

            //noinspection ResultOfMethodCallIgnored
            defaultScaledFile.renameTo(newScaledFile);
            String url = newScaledFile.getAbsolutePath();

            if (url != null)
            {
                final Uri imageUri = Uri.parse(url);
                Log.v(TAG, "Saving image to " + url);
                // This uses the MediaScannerConnection overload, which shows the saved-path toast
                // once scanning finishes.
                scanFile(context, newScaledFile, imageUri);
            }

        }catch (Exception e)
        {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + e, e);

        }catch (Error e)
        {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An error occurred while saving image to device. The error is as follows: " + e, e);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public static void shareImage(ImageView imageView)
    {
        Context context = imageView.getContext();
        try
        {
            // As with saving, this needs a BitmapDrawable; a placeholder drawable makes the cast
            // throw and ends in the failure toast.
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            // The PNG goes to the app's external cache directory under a random UUID name;
            // getUriForFile below throws if the provider's paths do not cover that directory,
            // which also ends in the catch.
            File filename = new File(context.getExternalCacheDir(), String.format("%s.%s", UUID.randomUUID(), "png"));

            FileOutputStream out = new FileOutputStream(filename);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // setReadable returns false when the permission cannot be changed, and then only the
            // denial toast is shown.
            boolean isReadable = filename.setReadable(true);
            if (isReadable)
            {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                // NEW_TASK is needed because the view's context may not be an Activity. The file
                // goes out as a FileProvider content URI, which the receiving app may read.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the application package name plus .provider, which must match
                // the provider the app declares.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", filename));
                shareIntent.setType("image/*");
                context.startActivity(shareIntent);

            } else
            {
                Toast.makeText(context, "Permission was denied. Unable to share image.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e)
        {
            Toast.makeText(context, "Unable to share image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while sharing image. The exception is as follows: " + e, e);

        } catch (Error e)
        {
            Toast.makeText(context, "Unable to share image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An error occurred while sharing image. The exception is as follows: " + e, e);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Method to request a media scan of a file through a broadcast.
     *
     * @param imageUri Uri pointing to the file to be scanned.
     */
    public static void scanFile(Context context, Uri imageUri)
    {
        // This broadcast asks the media scanner to index the item at the given URI and gives no
        // completion callback.
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(imageUri);
        context.sendBroadcast(scanFileIntent);
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    //
    public static void scanFile(Context context, File localFile, Uri imageUri)
    {
        // Scans one path with a MIME type looked up from that path. The completion callback runs
        // off the main thread, so the toast is posted to the main looper, where toasts can be
        // shown; s is the scanned path.
        MediaScannerConnection.scanFile(context,
                new String[] { localFile.getAbsolutePath() },
                new String[] { NektarURLHandler.getFileMimeType(localFile.getAbsolutePath()) },
                // Scan is complete so notify the user that the file has been saved.
                (s, uri) -> new Handler(Looper.getMainLooper()).post(
                        () -> Toast.makeText(context, "Image saved to path: " + s, Toast.LENGTH_LONG).show())
        );
    }

    //-----------------------------------------------------------------------------------------------------------------------------------------------
    //
    public interface OnDoneActionListener
    {
        /**
         * Receives getBitmap's result when done is pressed; it may be null, for example for an
         * unknown type or for a preview still showing its placeholder.
         */
        void onDone(Bitmap bitmap);
    }

    public interface OnImageDeleteActionListener
    {
        /**
         * Called on delete, before the popup dismisses.
         */
        void imageDeleted();
    }

    public interface OnImageClearActionListener
    {
        /**
         * Called by erase_button, which keeps the popup open, and by clear_button, which closes
         * it.
         */
        void imageCleared();
    }
    
    public interface OnImageReplaceActionListener
    {
        /**
         * Called by replace_button, which then dismisses, and by action_image, which does not.
         */
        void imageReplaced();
    }

    public interface OnImageEditActionListener
    {
        /**
         * Receives the preview's bitmap whatever the type; it is null when the preview's drawable
         * is not a BitmapDrawable.
         */
        void imageEdit(Bitmap bitmap);
    }

    public interface OnImageLoadErrorListener
    {
        /**
         * Called when any of the three setPreviewImage loads fails, just before the popup
         * dismisses; setPreviewBitmap never triggers it.
         */
        void imageLoadError();
    }

    public interface OnCancelListener
    {
        void cancel();
    }
}
