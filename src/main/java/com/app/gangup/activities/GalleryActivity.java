/*
 * Lists the photo albums of the user whose id is stored under the fb_id preference, using the
 * Facebook Graph API, and passes a picked image back to its caller. onCreate builds a custom
 * action bar that shows only a back button, then sends an async GET for that user's albums. The
 * callback parses the response with Gson into userAlbumData and binds a UserAlbumAdapter to the
 * list. Tapping an album that has a count opens GalleryImageActivity with request 104. Its MESSAGE
 * extra is returned as IMAGEPATH with result code 103, and this screen then finishes. The
 * lifecycle methods report start, resume, pause and destroy to AppController.
 */
package com.app.gangup.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.adapters.UserAlbumAdapter;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.models.facebook.UserAlbumData;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.Gson;

public class GalleryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ProgressBar progressBar;
    private UserAlbumAdapter userAlbumAdapter;
    private UserAlbumData userAlbumData;
    private String TAG = GalleryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ONCREATE", "GalleryActivity>> onCreate()");
        setContentView(R.layout.activity_album_list);
        ActionBar actionbar = getSupportActionBar();
        assert actionbar != null;
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        // Inflated with no parent so that setCustomView, not the inflater, attaches it to the
        // action bar.
        View actionbarView = DataBindingUtil.inflate(getLayoutInflater(), R.layout.custom_actionbar, null, false).getRoot();
        this.progressBar = (ProgressBar) actionbarView.findViewById(R.id.app_data_loader);
        // The loader stays hidden but keeps its space in the bar.
        this.progressBar.setVisibility(View.INVISIBLE);
        // The custom bar fills the action bar.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        try {
            actionbar.setCustomView(actionbarView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Toolbar) actionbarView.getParent()).setContentInsetsAbsolute(0, 0);
        TextView toolbar_title = (TextView) actionbarView.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.title_album));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. Both
            // need API 21.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.statusBarDark));
        }
        ImageView imgEdit = (ImageView) actionbarView.findViewById(R.id.edit);
        ImageView imgSwap = (ImageView) actionbarView.findViewById(R.id.swap);
        ImageView imgDelete = (ImageView) actionbarView.findViewById(R.id.delete);
        ImageView imgSetting = (ImageView) actionbarView.findViewById(R.id.setting);
        ImageView back = (ImageView) actionbarView.findViewById(R.id.back);
        ImageView search = (ImageView) actionbarView.findViewById(R.id.search);
        // This screen only uses the back button.
        imgSetting.setVisibility(View.GONE);
        imgEdit.setVisibility(View.GONE);
        imgDelete.setVisibility(View.GONE);
        imgSwap.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        // The stored id becomes the Graph path, so an id of 123 requests /123/albums.
        String userid = AppUtility.getApplicationPreferences(this, "fb_id", null);
        Bundle userAlbumBundle = new Bundle();
        // Limits each album in the response to its name, photo count and picture.
        userAlbumBundle.putString("fields", "name,count,picture");
        this.listView = (ListView) findViewById(R.id.list);
        this.listView.setOnItemClickListener(this);
        // The request runs asynchronously, so onCreate returns before any albums arrive and the
        // list starts with no adapter.
        new GraphRequest(AppConstant.accessToken, "/" + userid + "/albums", userAlbumBundle, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    Gson userAlbumGson = new Gson();
                    // Gson maps the whole response object, including its data array, onto
                    // UserAlbumData.
                    GalleryActivity.this.userAlbumData = userAlbumGson.fromJson(response.getJSONObject().toString(), UserAlbumData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a parse failure, or a response with no JSON object, userAlbumData
                    // keeps its earlier value, null on the first load, and the adapter below is
                    // still built from it.
                    AppUtility.showErrorSweetAlert(GalleryActivity.this, getString(R.string.err_failure_try_after_some_time));
                }
                GalleryActivity.this.userAlbumAdapter = new UserAlbumAdapter(GalleryActivity.this, GalleryActivity.this.userAlbumData);
                GalleryActivity.this.listView.setAdapter(GalleryActivity.this.userAlbumAdapter);
                GalleryActivity.this.userAlbumAdapter.notifyDataSetChanged();
            }
        }).executeAsync();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabling the button for 600 ms swallows a second tap while finish is in
                // progress.
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 600L);
                GalleryActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells AppController this screen is in the foreground; onPause reports the opposite.
        AppController.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.activityPaused();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Albums whose count came back null are not opened; position indexes the data list
        // directly, so the adapter must show albums in the same order.
        if (this.userAlbumData.getData().get(position).getCount() != null) {
            Intent intent = new Intent(this, GalleryImageActivity.class);
            intent.putExtra("albumid", this.userAlbumData.getData().get(position).getId());
            // Request code 104 is the one onActivityResult waits for.
            startActivityForResult(intent, 104);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode is checked. If the album screen closes without a result Intent, data is
        // null, the NullPointerException is caught and this screen stays open.
        if (requestCode == 104) {
            try {
                // GalleryImageActivity puts the cropped image's URI string under MESSAGE.
                String extra = data.getStringExtra("MESSAGE");
                Intent returnIntent = new Intent();
                returnIntent.putExtra("IMAGEPATH", extra);
                // The caller receives result code 103 with the same string under IMAGEPATH, and
                // this screen closes right after the photo screen, so both leave the stack
                // together.
                setResult(103, returnIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this instance with AppController on each start; popActivity in onDestroy is
        // its counterpart.
        AppController.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.getInstance().popActivity(this);
    }
}
