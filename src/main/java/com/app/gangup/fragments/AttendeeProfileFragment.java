/*
 * Shows another user's profile: a name-and-age line, a square photo pager with up to four dot
 * indicators, and an about text filled from a server reply. newInstance stores the user id and
 * name-age as arguments, and onCreate reads them back. onCreateView builds the views, shows the
 * passed name-age at once, then posts the user id. The response callback refills the photo list
 * that the pager adapter shares, moves the profile picture to the front, updates the dots and
 * notifies the adapter. The request starts only from onCreateView, so each new view triggers a new
 * fetch.
 */
package com.app.gangup.fragments;

import android.app.ProgressDialog;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.adapters.UserProfilePicAdapter;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.databinding.UserProfileBinding;
import com.app.gangup.models.user.AppUserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AttendeeProfileFragment extends Fragment{

    private static final String USERID = "userid";
    private static final String NAMEAGE = "nameage";

    private String userid;
    private String nameage;

    private EditText editAboutText = null;
    /**
     * Indices 0 to 3 match pager positions 0 to 3. Pages beyond the fourth have no dot.
     */
    private final ImageView[] indicator = new ImageView[4];
    private ViewPager viewPager;
    private UserProfilePicAdapter adapter;
    /**
     * The adapter is given this same list instance, so the list must be changed in place with
     * clear and addAll rather than reassigned.
     */
    private List<AppUserData.DataEntity.PhotosEntity> userPics;
    private TextView txtUserName;
    private AppUserData appUserProfile;
    private String TAG = AttendeeProfileFragment.class.getSimpleName();
    private RelativeLayout rlViewPager;

    /**
     * Passing the values through arguments rather than fields lets onCreate read them again after
     * the fragment is recreated.
     */
    public static AttendeeProfileFragment newInstance(String userid, String nameage) {
        AttendeeProfileFragment fragment = new AttendeeProfileFragment();
        Bundle args = new Bundle();
        args.putString(USERID, userid);
        args.putString(NAMEAGE, nameage);
        fragment.setArguments(args);
        return fragment;
    }

    public AttendeeProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ONCREATE", "AttendeeProfileFragment>> onCreate()");
        // If the fragment was built with the empty constructor, there are no arguments, and userid
        // and nameage stay null.
        if (getArguments() != null) {
            userid = getArguments().getString(USERID);
            nameage = getArguments().getString(NAMEAGE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d("ONRESUME", "AttendeeProfileFragment>> onResume()");
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserProfileBinding binding = DataBindingUtil.inflate(inflater, R.layout.user_profile, container, false);
        View rootView = binding.getRoot();
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        // The screen width sets both sides of the pager container. For example, a display 1080 px
        // wide gives a 1080 x 1080 area.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);

        rlViewPager = (RelativeLayout) rootView.findViewById(R.id.rlViewPager);
        rlViewPager.setLayoutParams(lp);

        // Starts empty, so the pager shows no pages until the server reply fills the list.
        userPics = new ArrayList<>();


        adapter = new UserProfilePicAdapter(getActivity(), userPics);
        adapter.setViewWidth(width);
        viewPager.setAdapter(adapter);
        // Up to three pages are kept on each side of the current one, so four photos all stay
        // loaded.
        viewPager.setOffscreenPageLimit(3);

        indicator[0] = (ImageView) rootView.findViewById(R.id.indicator1);
        indicator[1] = (ImageView) rootView.findViewById(R.id.indicator2);
        indicator[2] = (ImageView) rootView.findViewById(R.id.indicator3);
        indicator[3] = (ImageView) rootView.findViewById(R.id.indicator4);
        indicator[0].setSelected(true);
        indicator[1].setSelected(true);
        indicator[2].setSelected(true);
        indicator[3].setSelected(true);

        indicator[0].setSelected(false);
        indicator[1].setSelected(false);
        indicator[2].setSelected(false);
        indicator[3].setSelected(false);

        txtUserName = (TextView) rootView.findViewById(R.id.txt_profile_name);
        txtUserName.setText(nameage);
        // The passed name-age is saved under "attendee_nameage" right away. A successful reply
        // later overwrites it with the server's name and age.
        AppUtility.setApplicationPreferences(getActivity(),"attendee_nameage", nameage);

        TextView txtAbout = (TextView) rootView.findViewById(R.id.txt_profile_about);
        editAboutText = (EditText) rootView.findViewById(R.id.edit_about_you);
        // The about heading is hidden, while the description still goes into editAboutText.
        txtAbout.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position n selects dot n and clears the other three. A position above 3 leaves
                // the dots as they were.
                if (position == 0) {
                    indicator[0].setSelected(true);
                    toggleIndicatorSelection(true,false,false,false);
                } else if (position == 1) {
                    indicator[1].setSelected(true);
                    toggleIndicatorSelection(false,true,false,false);
                } else if (position == 2) {
                    indicator[2].setSelected(true);
                    toggleIndicatorSelection(false,false,true,false);
                } else if (position == 3) {
                    indicator[3].setSelected(true);
                    toggleIndicatorSelection(false,false,false,true );

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        getUserProfileFromGangUpServer(userid);
        return rootView;
    }

    /**
     * Each argument sets the dot with the matching index, so callers pass exactly one true to show
     * a single current page.
     */
    private void toggleIndicatorSelection(boolean isSelected1, boolean isSelected2, boolean isSelected3, boolean isSelected4) {
        indicator[0].setSelected(isSelected1);
        indicator[1].setSelected(isSelected2);
        indicator[2].setSelected(isSelected3);
        indicator[3].setSelected(isSelected4);
    }
    private void getUserProfileFromGangUpServer(final String userID) {
        Log.d(TAG, "get Profile...");
        String tag_json_obj = "json_obj_req";
        final String url = "https://api.example/index.php/app/getUserProfile_v2";
        // The dialog is shown before the request is queued and is dismissed first thing in both
        // the success and error listeners.
        final ProgressDialog progressDialog = AppUtility.createProgressDialog(getActivity(), "Please Wait...", false);
        AppUtility.showDialog(progressDialog);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                AppUtility.dismissDialog(progressDialog);
                try {
                    JSONObject resObj = new JSONObject(response);
                    if (resObj != null) {
                        if(resObj.has("status")){
                            // Both the top-level status and the status inside data must be "1" to
                            // fill the profile; any other case shows the reply's msg. If msg is
                            // missing, getString throws, and the catch below shows the generic
                            // error instead.
                            if (resObj.getString("status").equals("1")) {
                                // The whole reply is parsed a second time, with Gson, into the
                                // typed AppUserData model.
                                appUserProfile = AppController.getGsonInstance().fromJson(resObj.toString(), AppUserData.class);
                                userPics.clear();
                                userPics.addAll(appUserProfile.getData().getPhotos());
                                if(appUserProfile.getData().getStatus().equals("1")) {
                                    String cName = appUserProfile.getData().getName();
                                    String age = appUserProfile.getData().getAge();
                                    txtUserName.setText(cName +", " + age);
                                    String nameAge = cName+", "+age;
                                    AppUtility.setApplicationPreferences(getActivity(), "attendee_nameage", nameAge);
                                    String description = appUserProfile.getData().getDescription();
                                    boolean isBase64 = AppUtility.isBase64(description);
                                    // An empty or null description shows "Not Available". A Base64
                                    // one is decoded, and any other text is shown as it is.
                                    if (AppUtility.isNullOrEmpty(description)) {
                                        description = "Not Available";
                                    } else if (isBase64) {
                                        description = AppUtility.decodeStringBase64(description);
                                    }
                                    editAboutText.setText(description);
                                    // Each photo gets setDelete(0). A photo flagged as profile
                                    // picture at index i > 0 swaps places with index 0; for
                                    // example, [A, B, P] becomes [P, B, A]. If several photos are
                                    // flagged, the last one found ends up first.
                                    for (int i = 0; i < userPics.size(); i++) {
                                        userPics.get(i).setDelete(0);
                                        Log.e("PICS", userPics.get(i).getUrl());
                                        if(userPics.get(i).getIsprofilepic().equals("1")) {
                                            if(i != 0) {
                                                // Move the profile picture to the first page
                                                AppUserData.DataEntity.PhotosEntity tmpPhoto = userPics.get(i);
                                                userPics.set(i, userPics.get(0));
                                                userPics.set(0, tmpPhoto);
                                            }
                                        }
                                    }
                                    // Reveals one dot per photo and marks the first dot as
                                    // current, in step with the reordered list.
                                    indicatorVisibility(userPics.size());
                                    toggleIndicatorSelection(true,false,false,false);
                                    Log.d(TAG, "UserPics" + userPics.size());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    AppUtility.showErrorSweetAlert(getActivity(), resObj.getString("msg"));
                                }
                            }
                            else {
                                AppUtility.showErrorSweetAlert(getActivity(), resObj.getString("msg"));
                            }
                        } else {
                            AppUtility.showErrorSweetAlert(getActivity(), resObj.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a missing data object, still refreshes the adapter
                    // so that it matches the already cleared or partly filled list, and is told.
                    adapter.notifyDataSetChanged();
                    // The reply can arrive after the fragment has left its activity, when
                    // getActivity returns null, so the alert is skipped in that case.
                    if (getActivity() != null) {
                        AppUtility.showErrorSweetAlert(getActivity(), getString(R.string.err_failure_try_after_some_time));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog and refreshes the adapter. No
                // message is shown to the user.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                AppUtility.dismissDialog(progressDialog);
                adapter.notifyDataSetChanged();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as a form-encoded POST body with the single field userid.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userID);
                return params;
            }
        };

        // Timeout is 300000 ms with one retry. With a backoff multiplier of 1.0, the retry's
        // timeout grows by 300000 ms, to 600000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }

    private void indicatorVisibility(int noOfUsersPic) {
        // Caps the count at four dots. For example, 6 photos reveal all four dots, 2 photos reveal
        // dots 0 and 1, and 0 reveals none.
        int loopCount = 4;
        if (noOfUsersPic <= 4) {
            loopCount = noOfUsersPic;
        }
        for (int i = 1; i <= loopCount; i++) {
            // Dots are only ever set to VISIBLE here. Any dot beyond the photo count keeps the
            // visibility it had before.
            indicator[i - 1].setVisibility(View.VISIBLE);
        }


    }
}
