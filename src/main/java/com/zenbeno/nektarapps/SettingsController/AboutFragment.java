package com.zenbeno.nektarapps.SettingsController;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenbeno.nektarapps.CustomControls.CustomLinkMovementMethod;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomDialogsController.WebViewDialog;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.LoginController.NewFeaturesFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Picasso;

public class AboutFragment extends NektarAlertFragment {

    private static final String TAG = "com.zenbeno.nektarapps.SettingsController.AboutFragment";

    /**
     * Takes no arguments, so the fragment needs no Bundle to be built.
     */
    public static AboutFragment newInstance()
    {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.about_view, container, false);
        // Keeps the binding so onDestroyView can release it when the view is torn down.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar(view);
        setupTextViews(view);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Guards the case where onDestroyView runs without onCreateView having set the unbinder.
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    private void setupToolbar(View view)
    {
        Toolbar toolbar = ButterKnife.findById(view, R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed lets the back icon close the screen even
                // after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });
    }

    private void setupTextViews(View view)
    {
        ImageView logoImageView = view.findViewById(R.id.logo_image_view);
        Picasso.with(getContext()).load(R.drawable.app_logo).fit().centerInside().into(logoImageView);
        // The label and the version sit on two lines. With versionName 1.2 and versionCode 34, the
        // second line reads 1.2 (b.34).
        String htmlStr = String.format("<small>%s</small><br><font size=4 color=black>%s</font>", getString(R.string.app_version_text), getVersionNumber());
        TextView versionTextView = ButterKnife.findById(view, R.id.version_text_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            versionTextView.setText(Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            versionTextView.setText(Html.fromHtml(htmlStr));
        }

        CustomLinkTextView newFeaturesTextView = ButterKnife.findById(view, R.id.new_features_text_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            // Html code to add a hyperlink to text
            htmlStr = String.format("<a href=\"\">%s</a>", getString(R.string.whats_new_text));
            newFeaturesTextView.setText(Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            // Html code to add a hyperlink to text
            htmlStr = String.format("<a href=\"\">%s</a>", getString(R.string.whats_new_text));
            newFeaturesTextView.setText(Html.fromHtml(htmlStr));
        }
        newFeaturesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The showAllFeatures flag is the only argument handed to NewFeaturesFragment
                // here.
                bundle.putBoolean("showAllFeatures", true);
                NewFeaturesFragment newFeaturesFragment = NewFeaturesFragment.newInstance();
                newFeaturesFragment.setArguments(bundle);
                // The child fragment manager ties the dialog to this fragment rather than to the
                // activity.
                newFeaturesFragment.show(getChildFragmentManager(), "NewFeatures");
            }
        });

        CustomLinkTextView permissionsTextView = ButterKnife.findById(view, R.id.permissions_text_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // Html code to add a hyperlink to text
            htmlStr = String.format("<a href=\"\">%s</a>", "Permissions summary");
            permissionsTextView.setText(Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            // Html code to add a hyperlink to text
            htmlStr = String.format("<a href=\"\">%s</a>", "Permissions summary");
            permissionsTextView.setText(Html.fromHtml(htmlStr));
        }
        permissionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The permissions file is read from the raw resource again on each tap. Unlike the
                // licenses dialog, no title is put in the bundle.
                bundle.putString("message", String.valueOf(LoginActivity.readFile(getContext().getResources().openRawResource(R.raw.android_required_permissions))));
                // Type 2 is the same value the licenses dialog passes to WebViewDialog.
                bundle.putInt("type", 2);
                WebViewDialog webViewDialog = new WebViewDialog();
                webViewDialog.setArguments(bundle);
                webViewDialog.show(getChildFragmentManager(), "PermissionsDialog");
            }
        });

        CustomLinkTextView licensesTextView = ButterKnife.findById(view, R.id.licenses_text_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // Html code to add a hyperlink to text
            licensesTextView.setText(Html.fromHtml("<a href=\"\">Open source licenses</a>", Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            // Html code to add a hyperlink to text
            licensesTextView.setText(Html.fromHtml("<a href=\"\">Open source licenses</a>"));
        }
        licensesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // This title is the only difference from the permissions bundle, apart from the
                // file that is read.
                bundle.putString("title", "Open source licenses");
                bundle.putString("message", String.valueOf(LoginActivity.readFile(getContext().getResources().openRawResource(R.raw.licenses))));
                bundle.putInt("type", 2);
                WebViewDialog webViewDialog = new WebViewDialog();
                webViewDialog.setArguments(bundle);
                webViewDialog.show(getChildFragmentManager(), "LicensesDialog");
            }
        });

        CustomLinkTextView privacyPolicyTextView = ButterKnife.findById(view, R.id.privacy_policy_text_view);
        // The link text comes from a string resource. The movement method set next makes the
        // gathered links respond to touch.
        privacyPolicyTextView.gatherLinksForText(getString(R.string.app_privacy_policy_link));
        privacyPolicyTextView.setMovementMethod(CustomLinkMovementMethod.getInstance());

        CustomLinkTextView copyrightTextView = ButterKnife.findById(view, R.id.copyright_text_view);
        copyrightTextView.gatherLinksForText(getString(R.string.app_copyright_link));
        copyrightTextView.setMovementMethod(CustomLinkMovementMethod.getInstance());
    }

    public String getVersionNumber()
    {
        // Uses getActivity, so this must only be called while the fragment is attached.
        PackageManager manager = getActivity().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    getContext().getPackageName(), 0);
            String version = info.versionName;
            // Boxing the int versionCode always gives a non-null Integer, so the build suffix is
            // always appended.
            Integer buildNo = info.versionCode;
            return version + ((buildNo != null) ? " (b." + buildNo.toString() + ")" : "");
        } catch (PackageManager.NameNotFoundException e) {
            // fall through to the error text below
        }
        // Reached only when the package lookup throws. The error text is then shown in place of
        // the version.
        return getString(R.string.error_encountered_text);
    }

    /**
     * Package-private and set in onCreateView. It stays null if the view was never created, which
     * is what the check in onDestroyView covers.
     */
    Unbinder unbinder;
}
