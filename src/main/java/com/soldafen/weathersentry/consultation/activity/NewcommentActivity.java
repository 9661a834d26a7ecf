/*
 * Lets the user write a comment on a blog entry and posts it to the blog service. The entry id and
 * blog handle come from intent extras in onStart. The done button checks the text length and, if
 * it is long enough, builds one POST request with those values and the comment and runs it through
 * ServiceCallHelper. The listener closes the screen when the reply carries non-empty data and
 * otherwise shows an error toast, keeping the text for another try.
 */
package com.soldafen.weathersentry.consultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.soldafen.library.APIRequest;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

public class NewcommentActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "AddCommentActivity";

    /**
     * Label sent along with the request and handed back to the listener as its method argument,
     * which is how the reply is recognised.
     */
    protected static final String CALLBACK_METHOD_NEW_COMMENT = "New comment for Consultation";

    private ImageButton cancel;

    private ImageButton done;

    private String newCommentPart = null;

    private TextView commentPart = null;

    /**
     * Both stay empty if the activity starts without extras, and are then sent empty.
     */
    private String blogEntryId = "";

    private String handle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.blog_new_comment);

        TextView txtTitle = (TextView) findViewById(R.id.titlebar_title);
        txtTitle.setText(getString(R.string.label_new_comment));

        cancel = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
        cancel.setImageDrawable(getResources().getDrawable(R.drawable.icon_back));
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(this);

        done = (ImageButton) findViewById(R.id.titlebar_right_imagebutton);
        done.setImageDrawable(getResources().getDrawable(R.drawable.icon_done));
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);

        commentPart = (TextView)findViewById(R.id.txtnewCommentPart);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Any extras bundle must contain both keys; the entry id may be of any type and is
            // sent as its toString text.
            blogEntryId = bundle.get("blogEntryId").toString();
            handle = bundle.getString("blogHandle").toString();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_imagebutton:
                finish();
                break;
            case R.id.titlebar_right_imagebutton:

                newCommentPart = commentPart.getText().toString();

                // Only text longer than two characters is posted; for example, "ok" (length 2)
                // gets the toast and "yes" (length 3) is sent. The else branch covers every
                // remaining length, zero through two.
                if (!newCommentPart.equals("") && newCommentPart.length() > 2) {
                    invokeWebserviceCalls(newCommentPart);

                } else if ((newCommentPart.length() > 0 && newCommentPart.length() < 3)
                                || newCommentPart.equals("")) {
                    Toast.makeText(this,
                                    getString(R.string.error_comment_mustbe_atleast_2chars_long),
                                    Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }

    }

    private void invokeWebserviceCalls(String comment) {

        APIRequest[] apiReq = new APIRequest[1];

        apiReq[0] = getAPIRequest("/dtnweather/rest/weather/blogs", comment);

        // Labels match requests by index, so request i is reported under callbackMethods[i].
        String[] callbackMethods = new String[apiReq.length];

        callbackMethods[0] = CALLBACK_METHOD_NEW_COMMENT;

        // The task POSTs the request, and ServiceCallHelper is given the listener that handles the
        // result.
        ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this, callbackMethods,
                        APIRequest.RequestMethod.POST);

        ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this, asyncTaskCompleteListener);

        serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);

    }

    /**
     * Gets the APIRequest object for the given parameters.
     * 
     * @param requestPath request path
     * @param comment posting comment on blog
     * @return APIRequest object
     */
    private APIRequest getAPIRequest(String requestPath, String comment) {

        StringBuffer regBuf = new StringBuffer();
        // The URL is the fixed base followed by the request path; handle, entry id, comment and
        // locale go as parameters, and the reply is asked for as JSON in the device's language.
        regBuf.append("http://weather.example");
        regBuf.append(requestPath);

        APIRequest apiReq = new APIRequest(regBuf.toString());

        apiReq.addHeader("Accept", "application/json");
        apiReq.addHeader("Accept-Language", appContext.getLocale().getLanguage());
        apiReq.addParam("handle", handle);
        apiReq.addParam("entryid", blogEntryId);
        apiReq.addParam("comment", comment);
        apiReq.addParam("locale", appContext.getLocaleString());

        return apiReq;
    }

    /**
     * Async callback class which gets called after asynchronous service call.
     */
    private AsyncTaskCompleteListener<ServiceResponse> asyncTaskCompleteListener =
                    new AsyncTaskCompleteListener<ServiceResponse>() {

                        @Override
                        public void onTaskComplete(ServiceResponse serviceResponse,
                                        String method) {
                            // Only the new-comment label is handled; a null label or any other
                            // label is ignored.
                            if (method == null) {
                                return;
                            }

                            if (method.equals(CALLBACK_METHOD_NEW_COMMENT)) {
                                // Success needs a non-null response with no exception type and
                                // non-empty data, which closes the screen; any other outcome shows
                                // the same error toast and leaves the screen open.
                                if (serviceResponse != null
                                                && serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
                                    // The data is cast to String, so the service must return text
                                    // here.
                                    String result = (String) serviceResponse.getData();
                                    Log.d("", "Add Comment Response = " + result);
                                    if (!CommonUtil.isEmpty(result)) {
                                        NewcommentActivity.this.finish();

                                    } else {
                                        Toast.makeText(NewcommentActivity.this,
                                                        getString(R.string.error_unable_to_add_comment),
                                                        Toast.LENGTH_LONG).show();

                                    }
                                } else {
                                    Toast.makeText(NewcommentActivity.this,
                                                    getString(R.string.error_unable_to_add_comment),
                                                    Toast.LENGTH_LONG).show();
                                }

                            }

                        }
                    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The flag is set, the home screen is brought to the top with CLEAR_TOP and this
            // screen is finished, while the key still goes on to the base class.
            Constants.isClickedOnMenu = true;
            Intent intent = new Intent(this, HomeScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

}
