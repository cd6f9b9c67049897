/*
 * Shows a paged dialog of feature highlights read from a bundled JSON resource, one page per
 * feature with a title, description, screenshot and overlay image. getBundleParameters decides
 * whether every entry is shown or only the filtered set. getPagerItems parses the resource,
 * passing it through NewFeaturesSerializer when filtering, and either builds the pager adapter or
 * dismisses when nothing remains. Seen state is kept in sharedPrefs, keyed by feature id:
 * pageSelected and the skip action write it, and the serializer reads it on the next load. While
 * the dialog is visible, the host activity is held in portrait, and onPause releases that lock.
 */
package com.zenbeno.nektarapps.LoginController;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarGalleryFragment;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class NewFeaturesFragment extends NektarGalleryFragment {

    private static final String TAG = NewFeaturesFragment.class.getCanonicalName();

    /**
     * Replaced wholesale by getPagerItems; the adapter's count and pages and pageSelected all
     * index into this same list, so it must be loaded before the adapter is attached.
     */
    ArrayList<NewFeature> newFeaturesList = new ArrayList<>();
    /**
     * When true, every entry in the resource is shown with a close action; when false, entries
     * already seen are filtered out and a skip action marks the rest as seen.
     */
    boolean showAllFeatures = false;

    public static NewFeaturesFragment newInstance() {
        return new NewFeaturesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_White_NewFeatures);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(isAdded() && getActivity() != null){
            // Locks the host to portrait, either way up by sensor, while the dialog is shown;
            // onPause releases this lock again.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(isAdded() && getActivity() != null){
            // allow orientation to either portrait or landscape
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            }
            else{
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
    public void getBundleParameters(){
        Bundle arguments = getArguments();
        if(arguments != null){
            showAllFeatures = arguments.getBoolean("showAllFeatures", false);
        }
    }

    @Override
    public void setupToolbar(){
        if(mToolbar != null){
            // set the title
            mToolbar.setTitle(getString(R.string.whats_new_text));
            mToolbar.setBackgroundResource(R.color.newFeaturesBlue);
            mToolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mToolbar.setContentInsetsRelative(0, 0);
            mToolbar.setContentInsetsAbsolute(0, 0);

            // The menu must be inflated for the listener below to receive its item ids: close when
            // showing everything, skip otherwise.
            mToolbar.inflateMenu(showAllFeatures ? R.menu.menu_close : R.menu.menu_skip);
            try{
                // Reaches the toolbar's private title view by reflection to center it; if the
                // field is absent or unreadable, the exception is swallowed and the title keeps
                // its default alignment.
                Field f = mToolbar.getClass().getDeclaredField("mTitleTextView");
                f.setAccessible(true);
                TextView textView = (TextView) f.get(mToolbar);
                Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
                textView.setGravity(Gravity.CENTER);
                layoutParams.gravity = Gravity.CENTER;
                textView.setLayoutParams(layoutParams);
            }
            catch (Exception ex) {
                // couldn't access field to center-align
            }

            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        // Skip records every feature currently loaded as seen, so they are
                        // filtered out on the next load, then dismisses and consumes the click.
                        case R.id.skip:
                            // mark all features as seen
                            for (NewFeature newFeature : newFeaturesList) {
                                markFeatureAsSeen(newFeature.newFeaturesId);
                            }
                            dismissAllowingStateLoss();
                            return true;
                        // Close only dismisses, leaving seen state untouched, and falls through to
                        // return false.
                        case R.id.close:
                            dismissAllowingStateLoss();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void setupPager(){
        if(mPager != null){
            mPager.setBackgroundResource(R.color.newFeaturesBlue);
        }
    }

    @Override
    public void getPagerItems(boolean refreshData){
        // compare the version list to the shared preferences for values we haven't seen

        String versionCode = getVersionNumber();
        // new_features is read as a raw resource; the reader is closed after parsing, and a close
        // failure is only printed.
        BufferedReader reader = new BufferedReader(new InputStreamReader(getContext().getResources().openRawResource(R.raw.new_features)));

        Type arrayListType = new TypeToken<Collection<NewFeature>>() {}.getType();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The custom deserializer is bound only to the Collection<NewFeature> type token; without
        // it, Gson parses the array with its defaults and keeps every entry.
        if(!showAllFeatures){
            gsonBuilder.registerTypeAdapter(arrayListType, new NewFeaturesSerializer(versionCode));
        }
        newFeaturesList = gsonBuilder.create().fromJson(reader, arrayListType);
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty result, for example when every entry was already seen in an older version,
        // dismisses the dialog without showing a pager.
        if(newFeaturesList.size() > 0){
            initializeAdapter();
        }
        else{
            Log.d(TAG, "No new features to show. The list was empty");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void initializeAdapter(){
        // The null check keeps an adapter that already exists from being rebuilt on a later load;
        // the adapter is built on the application context.
        if(mPager != null && nektarGalleryAdapter == null){
            nektarGalleryAdapter = new NewFeaturesPagerAdapter(getContext().getApplicationContext());
            mPager.setAdapter(nektarGalleryAdapter);
            mPager.setPageTransformer(true, new NektarZoomOutPageTransformer());
            if(mIndicator != null){
                mIndicator.setViewPager(mPager);
                ((CirclePageIndicator) mIndicator).setSnap(true);
            }
        }
    }

    @Override
    public void pageSelected(int position) {
        // A feature counts as seen once its page is selected, and it is recorded before the base
        // class handles the selection.
        markFeatureAsSeen(newFeaturesList.get(position).newFeaturesId);
        super.pageSelected(position);
    }

    private void markFeatureAsSeen(String featureId){
        // Skips the write when the key already exists; the stored value is always true, so the
        // key's presence marks a feature as seen. apply() writes in the background.
        if(!sharedPrefs.contains(featureId)){
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean(featureId, true);
            editor.apply();
        }
    }

    public class NewFeaturesPagerAdapter extends NektarGalleryFragment.NektarGalleryAdapter {

        public NewFeaturesPagerAdapter(Context context){
            super(context);
        }

        @Override
        public int getCount() {
            return newFeaturesList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position){
            // Inflate the layout resource that'll be returned
            final View itemView = mLayoutInflater.inflate(R.layout.fragment_new_features, container, false);

            // get the object for the given page
            final NewFeature newFeature = newFeaturesList.get(position);

            // set the title and body
            TextView titleTextView = itemView.findViewById(R.id.title_text);
            titleTextView.setText(newFeature.title);
            AutoResizeTextView bodyTextView = itemView.findViewById(R.id.description_text);
            bodyTextView.setText(newFeature.description);

            // getIdentifier looks up a drawable by the name given in the JSON and returns 0 when
            // none matches, in which case the app logo is loaded instead.
            int resourceId = getResources().getIdentifier(newFeature.screenshot, "drawable", getContext().getApplicationContext().getPackageName());
            final ImageView featureImageView = itemView.findViewById(R.id.main_image);
            Picasso.with(getContext()).load(resourceId != 0 ? resourceId : R.drawable.app_logo).fit().centerInside().into(featureImageView);
            // devicePosition lifts the screenshot: "Bottom" by 130 dp, "Middle" by 80 dp; any
            // other value leaves it in place.
            switch (newFeature.devicePosition){
                case "Bottom":
                    featureImageView.setTranslationY(HelperFunctions.dpToPixels(-130));
                    break;
                case "Middle":
                    featureImageView.setTranslationY(HelperFunctions.dpToPixels(-80));
                    break;
                default:
                    break;

            }

            resourceId = getResources().getIdentifier(newFeature.overlay, "drawable", getContext().getApplicationContext().getPackageName());
            final ImageView overlayImageView = itemView.findViewById(R.id.overlay_image);
            Picasso.with(getContext()).load(resourceId != 0 ? resourceId : R.drawable.app_logo).fit().centerInside().into(overlayImageView);
            ViewTreeObserver vto = itemView.getViewTreeObserver();
            // Overlay placement waits for layout, because the screenshot's getLeft and getHeight
            // report 0 before it has been laid out.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // position the overlay relative to the laid-out screenshot once
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        // Removing the listener first makes the placement run only once; below API
                        // 16, only the older method name exists.
                        itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // The overlay is offset from the screenshot's left edge and vertical midpoint:
                    // for a screenshot at left 40 px and 600 px tall, with overlayX and overlayY
                    // converting to 20 and 30 px, it lands at x 60 and y 330.
                    overlayImageView.setTranslationX(featureImageView.getLeft() + HelperFunctions.dpToPixels(newFeature.overlayX));
                    overlayImageView.setTranslationY(featureImageView.getHeight() / 2 + HelperFunctions.dpToPixels(newFeature.overlayY));
                }
            });

            container.addView(itemView);
            return itemView;
        }
    }

    /**
     * Returns the installed versionName, or the error text resource if the package cannot be
     * found; NewFeaturesSerializer compares entries against this value.
     */
    public String getVersionNumber() {
        String versionNumber;
        PackageManager pm = getContext().getApplicationContext().getPackageManager();
        try {
            PackageInfo pInfo;
            pInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
            versionNumber = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionNumber = getString(R.string.error_encountered_text);
        }
        return versionNumber;
    }

    /**
     * Filters the JSON array before mapping it to NewFeature objects; it reads sharedPrefs from
     * the enclosing fragment, so it exists only as an inner instance.
     */
    public class NewFeaturesSerializer implements com.google.gson.JsonDeserializer<ArrayList<NewFeature>> {

        private String version = "";
        public NewFeaturesSerializer(String version){
            this.version = version;
        }

        @Override
        public ArrayList<NewFeature> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json == null) {
                return null;
            }

            ArrayList<NewFeature> neueFeaturesArrayList = new ArrayList<>();
            JsonArray array = json.getAsJsonArray();
            for (JsonElement element : array) {
                // Each element must carry string "version" and "newFeaturesId" keys.
                String newFeaturesVersion = element.getAsJsonObject().get("version").getAsString();
                String newFeaturesId = element.getAsJsonObject().get("newFeaturesId").getAsString();
                // skip features already seen, unless they belong to the current version
                if (!sharedPrefs.getBoolean(newFeaturesId, false) || version.startsWith(newFeaturesVersion)) {
                    // The kept element is mapped with Gson's default field binding, because
                    // NewFeature.class is a different type from the registered token.
                    NewFeature newFeaturesObject = context.deserialize(element, NewFeature.class);
                    neueFeaturesArrayList.add(newFeaturesObject);
                }
            }
            return neueFeaturesArrayList;
        }
    }

    /**
     * Filled by Gson from JSON keys that match the field names; screenshot and overlay hold
     * drawable resource names, overlayX and overlayY are dp offsets, and offsets absent from the
     * JSON stay 0.
     */
    class NewFeature {
        String newFeaturesId;
        String version;
        String title;
        String description;
        String screenshot;
        String overlay;
        String devicePosition;
        float overlayX = 0;
        float overlayY = 0;
    }
}
