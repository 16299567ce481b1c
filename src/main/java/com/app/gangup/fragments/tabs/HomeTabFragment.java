/*
 * Shows the logged-in user's profile: a square photo pager with up to four indicator dots, a
 * "name, age" header and an about text. onCreateView builds and caches the view, then, when
 * online, fetches the profile by POST with the stored login id. The reply fills the shared
 * userPics list that the pager adapter reads, moves the profile photo to the front and sets the
 * dots. onResume fetches again once whenever the edit_profile preference is "true", resetting it
 * first. The last raw reply and the parsed name, age and description stay in public fields.
 */
package com.app.gangup.fragments.tabs;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.adapters.UserProfilePicAdapter;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.models.user.AppUserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*Home tab showing the logged-in user's profile.*/

public class HomeTabFragment extends Fragment {
    private static final String TAG = HomeTabFragment.class.getSimpleName();
    /**
     * The four page dots; they are filled in onCreateView, so the indicator helpers must not run
     * before it.
     */
    private final ImageView indicator[] = new ImageView[4];
    private EditText editAboutText = null;
    private View view;
    private ViewPager viewPager;
    /**
     * The same list instance is given to the adapter, so each reply clears and refills it in place
     * and then notifies the adapter.
     */
    public List<AppUserData.DataEntity.PhotosEntity> userPics;
    private UserProfilePicAdapter adapter;
    private TextView txtUserName;
    private AppUserData appUserProfile;
    private String userID = null;
    public String user_name, user_age, user_description;
    /**
     * Raw body of the latest profile reply; it is null from the start of a request until its reply
     * arrives, and stays null if the request fails.
     */
    public String responseStringCallback;

    /**
     * Sets each dot's selected state in order; the four arguments map to dots 1 to 4.
     */
    private void toggleIndicatorSelection(boolean indicat1, boolean indicat2, boolean indicat3, boolean indicat4) {
        indicator[0].setSelected(indicat1);
        indicator[1].setSelected(indicat2);
        indicator[2].setSelected(indicat3);
        indicator[3].setSelected(indicat4);
    }

    /**
     * Shows the first min(n, 4) dots, hides the rest and deselects all of them. For n = 2, dots
     * 1–2 show and dots 3–4 are GONE; for n = 6, all four show; for n = 0, all are hidden.
     */
    private void indicatorVisibility(int noOfUsersPic) {
        int loopCount;
        if (noOfUsersPic > 4)
            loopCount = 4;
        else
            loopCount = noOfUsersPic;


        for (int i = 1; i <= loopCount; i++) {
            indicator[i - 1].setVisibility(View.VISIBLE);
            indicator[i - 1].setSelected(false);
        }

        if (noOfUsersPic < 4)
            for (int i = noOfUsersPic + 1; i <= 4; i++) {
                indicator[i - 1].setVisibility(View.GONE);
                indicator[i - 1].setSelected(false);
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ONCREATE", "HomeTabFragment>> onCreateView()");

        // A cached view is returned as is, with no new fetch; after that, only onResume's edit
        // flag triggers a new load.
        if (view != null) {
            return view;
        } else {

            view = DataBindingUtil.inflate(inflater, R.layout.user_profile, container, false).getRoot();

            viewPager = (ViewPager) view.findViewById(R.id.view_pager);

            userPics = new ArrayList<AppUserData.DataEntity.PhotosEntity>();

            adapter = new UserProfilePicAdapter(getActivity(), userPics);
            viewPager.setAdapter(adapter);

            // Keeps three pages built on each side, so with four photos every page stays in
            // memory.
            viewPager.setOffscreenPageLimit(3);

            RelativeLayout rlViewPager = (RelativeLayout) view.findViewById(R.id.rlViewPager);
            indicator[0] = (ImageView) view.findViewById(R.id.indicator1);
            indicator[1] = (ImageView) view.findViewById(R.id.indicator2);
            indicator[2] = (ImageView) view.findViewById(R.id.indicator3);
            indicator[3] = (ImageView) view.findViewById(R.id.indicator4);

            indicatorVisibility(4);

            // The net effect of this pair is that every dot is unselected until a reply selects
            // the first.
            toggleIndicatorSelection(true, true, true, true);
            toggleIndicatorSelection(false, false, false, false);

            txtUserName = (TextView) view.findViewById(R.id.txt_profile_name);
            TextView txtAbout = (TextView) view.findViewById(R.id.txt_profile_about);
            editAboutText = (EditText) view.findViewById(R.id.edit_about_you);
            // Offline, the about label and editor are hidden; no later reply restores them,
            // because no request is sent.
            if (!(AppUtility.isConnectingToInternet(getActivity()))) {
                txtAbout.setVisibility(View.GONE);
                editAboutText.setVisibility(View.GONE);
            }

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // Makes the pager container square at the screen width in pixels, so a width of 1080
            // gives 1080 × 1080, and passes the same width to the adapter.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            rlViewPager.setLayoutParams(lp);

            adapter.setViewWidth(width);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Positions 0–3 select the matching dot and clear the others; pages past the
                    // fourth leave the dots unchanged.
                    if (position == 0) {
                        indicator[0].setSelected(true);
                        toggleIndicatorSelection(true, false, false, false);
                    } else if (position == 1) {
                        indicator[1].setSelected(true);
                        toggleIndicatorSelection(false, true, false, false);
                    } else if (position == 2) {
                        indicator[2].setSelected(true);
                        toggleIndicatorSelection(false, false, true, false);
                    } else if (position == 3) {
                        indicator[3].setSelected(true);
                        toggleIndicatorSelection(false, false, false, true);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // userID is read only here and reused by onResume's refetch; it is null when no login
            // id is stored.
            userID = AppUtility.getApplicationPreferences(getActivity(), "LoginUserId", null);
            if (AppUtility.isConnectingToInternet(getActivity()))
                getUserProfileFromGangUpServer(userID);

            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ONCREATE", "HomeTabFragment>> onCreate()");
    }

    /**
     * Shows the loader, POSTs userid and, on a reply, fills userPics, the header and the about
     * text. The loader is hidden on the error path, on the early return and at the end of the
     * reply handler, as long as the fragment is still attached.
     */
    private void getUserProfileFromGangUpServer(final String userID) {
        Log.d(TAG, ">> getUserProfileFromGangUpServer()");
        responseStringCallback = null;
        ((HomeActivity) getActivity()).showProgressbarDataLoader();
        String tag_json_obj = "json_obj_req";

        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.appserver.example/index.php/app/getUserProfile_v2", new Response.Listener<String>() {
            @Override
            public void onResponse(String stringResponse) {
                Log.d(TAG, "onResponse: response "+ stringResponse);
                responseStringCallback = stringResponse;
                try {
                    JSONObject response = new JSONObject(stringResponse);

                    // A status other than "1" shows msg and returns before the list is cleared, so
                    // the pager keeps the old photos. A reply without a status skips this check.
                    if (response != null && response.has("status") && !response.getString("status").equals("1")) {
                        AppUtility.showErrorSweetAlert(getActivity(), response.getString("msg"));
                        if (getActivity() != null) ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                        return;
                    }

                    // The list is cleared and the adapter notified before parsing, so a failed
                    // parse below leaves the pager empty.
                    userPics.clear();
                    adapter.notifyDataSetChanged();

                    appUserProfile = AppController.getGsonInstance().fromJson(response.toString(), AppUserData.class);
                    // A missing data object or photos array throws here; the broad catch logs it
                    // and refreshes the adapter with whatever the list holds.
                    userPics.addAll(appUserProfile.getData().getPhotos());

                    user_name = appUserProfile.getData().getName();
                    user_age = appUserProfile.getData().getAge();
                    user_description = appUserProfile.getData().getDescription();

                    // The inner status inside data decides whether the header and about text are
                    // filled; otherwise only msg is shown, though the photos were already added.
                    if (appUserProfile.getData().getStatus().equals("1")) {

                        // For header Text View's Name and Age Setter
                        String name = appUserProfile.getData().getName();
                        // Only the first word of a multi-word name is kept: "Jane Doe" aged "25"
                        // gives "Jane, 25", which is also stored as name_age.
                        String[] vals = name.split(" ");
                        if (vals.length > 1)
                            name = vals[0];
                        String age = appUserProfile.getData().getAge();
                        txtUserName.setText(name + ", " + age);
                        String nameAge = name + ", " + age;
                        AppUtility.setApplicationPreferences(getActivity(), "name_age", nameAge);

                        String description = appUserProfile.getData().getDescription();
                        boolean isBase64 = AppUtility.isBase64(description);
                        // Empty or null text becomes the not-available string; otherwise, text
                        // that isBase64 accepts is decoded before it is shown.
                        if (null == description || description.equals(""))
                            description = getString(R.string.not_available);
                        else {
                            if (isBase64) {
                                description = AppUtility.decodeStringBase64(description);
                            }
                        }
                        editAboutText.setText(description);

                        // Only the first four photos, matching the four dots, get delete set to 0
                        // and are scanned for the profile flag.
                        int size;
                        if (userPics.size() > 4)
                            size = 4;
                        else
                            size = userPics.size();


                        // Move the profile picture to the first position
                        for (int i = 0; i < size; i++) {
                            userPics.get(i).setDelete(0);
                            Log.d(TAG, "image url " + userPics.get(i).getUrl());
                            // Each flagged photo is swapped into slot 0, so the last flagged one
                            // among the first four ends up first: [A, B, C] with C flagged becomes
                            // [C, B, A].
                            if (userPics.get(i).getIsprofilepic().equals("1")) {
                                if (i != 0) {
                                    AppUserData.DataEntity.PhotosEntity tmpPhoto = userPics.get(i);
                                    userPics.set(i, userPics.get(0));
                                    userPics.set(0, tmpPhoto);
                                }
                            }
                        }
                        // The dots then match the capped count, with the first one selected to
                        // match the pager's first page.
                        indicatorVisibility(size);
                        toggleIndicatorSelection(true, false, false, false);
                    } else {
                        AppUtility.showErrorSweetAlert(getActivity(), response.getString("msg"));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
                if (getActivity() != null) ((HomeActivity) getActivity()).hideProgressbarDataLoader();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: error ", error);
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                adapter.notifyDataSetChanged();
                if (getActivity() != null) ((HomeActivity) getActivity()).hideProgressbarDataLoader();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userID);
                Log.d(TAG, "getParams: " + params);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "HomeTabFragment>> onResume()");
        // The flag defaults to "false" and is compared case-insensitively. It is reset before
        // fetching, so one edit causes one refetch, and none happens while offline.
        String profileUpdated = AppUtility.getApplicationPreferences(getActivity(), "edit_profile", "false");
        if (profileUpdated.equalsIgnoreCase("true")){
            AppUtility.setApplicationPreferences(getActivity(), "edit_profile", "false");
            if (AppUtility.isConnectingToInternet(getActivity())){
                getUserProfileFromGangUpServer(userID);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");

    }
}
