/*
 * Shows the user's chat matches in a pull-to-refresh list and loads them with a Volley POST that
 * carries the stored login id. One shared instance keeps both the list and the inflated view, so
 * coming back to the tab reuses the view and only refreshes it; onDestroy drops the view so the
 * next host inflates a new one. getChatList needs a HomeActivity host whose CURRENT_PAGE is set.
 * Either that host's full-screen loader or the swipe spinner runs until the reply or error
 * arrives. A status 1 reply replaces chatList and swaps it into the adapter; the other outcomes
 * hide the list or show an alert.
 */
package com.app.gangup.fragments.tabs;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.adapters.ChatListAdapter;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.models.chat.ChatList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatTabFragment extends Fragment {
    private static final String TAG = ChatTabFragment.class.getSimpleName();
    /**
     * Single shared instance handed out by getInstance; because it is static it outlives any one
     * activity.
     */
    private static ChatTabFragment instance = null;
    private RecyclerView chatlistview;
    public ChatListAdapter chatListAdapter;
    /**
     * Inflated root kept across onCreateView calls; when it is non-null the views and the adapter
     * are already wired.
     */
    private View chatview;
    /**
     * Backing list given to the adapter when it is created; each status 1 reply replaces this
     * reference with a freshly parsed list rather than filling the old one.
     */
    public List<ChatList.DataBean> chatList = new ArrayList<>();
    private SwipeRefreshLayout swipeContainer;

    /**
     * Created once, on first call. Later calls return the same instance, so the list is reused,
     * and the cached view while the activity that inflated it lives.
     */
    public static ChatTabFragment getInstance() {
        if (instance == null) {
            instance = new ChatTabFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, ">> onCreateView()");
        // Reuse the already inflated view and refresh its list
        if (chatview != null) {
            getChatList(false);
            return chatview;
        }
        else {
            // Initialize view and Views
            chatview = DataBindingUtil.inflate(inflater, R.layout.chat_tab_fragment, container, false).getRoot();
            swipeContainer = (SwipeRefreshLayout) chatview.findViewById(R.id.swiperefresh);
            chatlistview = (RecyclerView) chatview.findViewById(R.id.chatlist);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
            chatlistview.setLayoutManager(linearLayoutManager);
            TextView txtnochatFound = (TextView) chatview.findViewById(R.id.nochat_found);
            chatListAdapter = new ChatListAdapter(getActivity(), chatList);
            chatlistview.setAdapter(chatListAdapter);
            // Offline on first build, no request is made and both the list and the empty-state
            // text are hidden, which leaves the area blank until a refresh.
            if (AppUtility.isConnectingToInternet(getActivity()))
                getChatList(true);
            else {
                chatlistview.setVisibility(View.INVISIBLE);
                txtnochatFound.setVisibility(View.INVISIBLE);
            }
            // Setup Pull to refresh
            setupPullToRefresh();
            // Return the View
            return chatview;
        }
    }

    private void setupPullToRefresh() {
        // Pull to refresh always uses the swipe spinner; the reply and error handlers turn it off.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getChatList(false);
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.statusBarDark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ONCREATE", "ChatTabFragment>> onCreate()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ONRESUME", "ChatTabFragment>> onResume()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached view holds the destroyed activity; the next host inflates its own.
        chatview = null;
    }

    /**
     * isProgressToShow picks the indicator: true shows the activity's loader, false the swipe
     * spinner. Nothing happens when CURRENT_PAGE is null, and the host must be a HomeActivity
     * because it is cast before any check.
     */
    public void getChatList(final boolean isProgressToShow) {
        Log.d(TAG, ">> getChatList()");
        Log.e(TAG, "getChatList: CURRENT_PAGE " + ((HomeActivity) getActivity()).CURRENT_PAGE);
        if (null != ((HomeActivity) getActivity()).CURRENT_PAGE) {
            if (isProgressToShow)
                ((HomeActivity) getActivity()).showProgressbarDataLoader();
            else
                swipeContainer.setRefreshing(true);
            StringRequest chatlistRequest = new StringRequest(Request.Method.POST,
                    "https://api.appserver.example/index.php/app/getMatchList_v2",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "chatlist response " + response);
                            final JSONObject chatlistJson;
                            try {
                                chatlistJson = new JSONObject(response);
                                // msg is read before status is checked, so a reply without msg
                                // throws here and lands in the catch, which hides the list, even
                                // when status is 1.
                                final String message = chatlistJson.getString("msg");
                                // optInt yields 0 for a missing or non-numeric status, so such
                                // replies take this branch and only hide the list.
                                if (chatlistJson.optInt("status") == 0) {
                                    chatlistview.setVisibility(View.INVISIBLE);
                                } else if (chatlistJson.optInt("status") == 1) {
                                    // The whole reply is parsed with the shared Gson into
                                    // ChatList, and its data array becomes the new list.
                                    chatList = AppController.getGsonInstance().fromJson(chatlistJson.toString(), ChatList.class).getData();
                                    chatListAdapter.swapItems(chatList);
                                    // A status 1 reply without data still passes null to swapItems
                                    // before the list is hidden; with data it is shown again.
                                    chatlistview.setVisibility(chatList == null ? View.INVISIBLE : View.VISIBLE);
                                } else {
                                    // Any other status, for example 2, shows msg in an error alert
                                    // and leaves the list as it was.
                                    AppUtility.showErrorSweetAlert(getActivity(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                chatlistview.setVisibility(View.INVISIBLE);
                            }
                            // Both indicators are cleared after every parsed or failed reply;
                            // updateChatBadgeCount runs only while the fragment is still attached
                            // to a HomeActivity.
                            if (null != getActivity() && getActivity() instanceof HomeActivity) {
                                ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                                ((HomeActivity) getActivity()).updateChatBadgeCount();
                            }
                            if (null != swipeContainer && swipeContainer.isRefreshing()) {
                                swipeContainer.setRefreshing(false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != swipeContainer && swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    chatlistview.setVisibility(View.INVISIBLE);
                    if (null != getActivity() && getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                        ((HomeActivity) getActivity()).updateChatBadgeCount();
                    }
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Falls back to a fixed default id when no LoginUserId preference is stored.
                    params.put("userid", AppUtility.getApplicationPreferences(getActivity(), "LoginUserId", "69"));
                    Log.e(TAG, "url : https://api.appserver.example/index.php/app/getMatchList_v2 params : " + params.toString());
                    return params;
                }
            };
            // Timeout of 300000 ms (5 × 60 × 1000) with one retry; with multiplier 1, Volley grows
            // the retry's timeout to 600000 ms.
            chatlistRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1f));
            AppController.getInstance().addToRequestQueue(chatlistRequest);
        }
    }
}
