/*
 * Text field that turns chosen users into chips. Each chip view is built from the contact_chip
 * layout, showing the user's name and a profile image that Picasso loads asynchronously. The image
 * arrives through a Target whose callbacks swap the chip's icon drawable and redraw the field.
 * defaultObject turns raw completion text into a User. The two-argument addObject ignores a user
 * whose username is already held by a token.
 */
package com.zenbeno.nektarapps.MessageCenterController.ComposeMessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomTokenizer.TokenCompleteTextView;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Collection;

public class MessageTokenizer extends TokenCompleteTextView<User> {
    public MessageTokenizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(User person) {
        // Inflating with the parent as root but attachToRoot false gives the chip layout params
        // without adding it to the view tree; the cast requires contact_chip's root to be a
        // TokenLayout.
        TokenLayout couponLayout = (TokenLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contact_chip, (ViewGroup) getParent(), false);

        ((TextView) couponLayout.findViewById(R.id.name)).setText(person.username);

        RoundedImageView icon = couponLayout.findViewById(R.id.image);
        // The image is scaled to fit within 40x40 dp, keeping its aspect ratio; the checkerboard
        // shows while loading, and a light gray fa_user TextDrawable shows on failure.
        RequestCreator updatedRequest = Picasso.with(getContext())
                .load(MessageFunctions.checkForProfilePicChangesForUserID(person.userId))
                .placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                .error(new TextDrawable(getContext(),
                        icon.getResources(),
                        getContext().getString(R.string.fa_user),
                        16,
                        R.color.lightGray))
                .resize(HelperFunctions.dpToPixels(40), HelperFunctions.dpToPixels(40))
                .centerInside();
        // Each callback puts its drawable on the chip's icon and invalidates this field so it
        // redraws with the new image.
        final Target loadTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable res = new BitmapDrawable(icon.getResources(), bitmap);
                icon.setImageDrawable(res);
                invalidate();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                icon.setImageDrawable(errorDrawable);
                invalidate();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                icon.setImageDrawable(placeHolderDrawable);
                invalidate();
            }
        };
        updatedRequest.into(loadTarget);
        return couponLayout;
    }

    @Override
    protected User defaultObject(String completionText) {
        // Passes 0, the completion text, an empty string and false to the User constructor, so
        // free text can still become a token.
        return new User(0, completionText, "", false);
    }

    @Override
    public void addObject(User object) {
        super.addObject(object);
    }

    //Override so we don't insert duplicates
    @Override
    public void addObject(User view, CharSequence completionText) {
        // view.username must be non-null, since equals is called on it; adding a second "sam"
        // while a "sam" token exists leaves the tokens unchanged.
        boolean isDuplicate = false;
        for (User user : getObjects()) {
            // A name is treated as a duplicate when it equals an existing token's name.
            if (view.username.equals(user.username))
                isDuplicate = true;
        }
        if (!isDuplicate)
            super.addObject(view, completionText);
    }

    @Override
    public void addObjects(Collection<User> objects) {
        super.addObjects(objects);
    }
}
