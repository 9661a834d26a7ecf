/*
 * Shows one blog entry passed in as a serializable extra. onCreate builds the title bar with a
 * centred title and a back button that finishes the screen, and looks up the text views. onStart
 * then fills them from the entry's author, date and HTML content, and the menu key jumps back to
 * the home screen.
 */
package com.soldafen.weathersentry.consultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.consulation.adapter.Blogbean;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.utils.Constants;

public class CommentDetailActivity extends BaseActivity {

    protected static final String TAG = "CommentDetailActivity";

    private ImageButton done = null;

    private TextView txtTitle = null;

    private TextView txtCommentTitle = null;

    private TextView txtCommentDetail = null;

    private TextView txtCommentSubTitle = null;

    private Blogbean bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.blog_comment_detail);

        txtTitle = (TextView) findViewById(R.id.titlebar_title);
        txtTitle.setText(getString(R.string.label_comment));

        // New WRAP_CONTENT params replace the title's own, so it sits centred whatever rule the
        // layout gave it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        txtTitle.setLayoutParams(params);

        done = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
        done.setVisibility(View.VISIBLE);

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        txtCommentTitle = (TextView) findViewById(R.id.txtCommentTitle);
        txtCommentSubTitle = (TextView) findViewById(R.id.txtCommentSubTitle);
        txtCommentDetail = (TextView) findViewById(R.id.txtCommentDetail);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            // Runs on every start and refills from the same intent; any extras bundle must carry a
            // Blogbean under this key, since a missing one leaves bean null before its fields are
            // read.
            bean = (Blogbean) bundle.getSerializable("IntentPutBlogBean");

            txtCommentTitle.setText(bean.author);
            txtCommentSubTitle.setText(bean.date);
            txtCommentDetail.setText(Html.fromHtml(bean.content));
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The flag is set before the home screen is started; CLEAR_TOP removes the activities
            // above an existing HomeScreenActivity, and finish closes this one as well.
            Constants.isClickedOnMenu = true;
            Intent intent = new Intent(this, HomeScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
        // Every key, the menu key included, still goes on to the base class.
        return super.onKeyDown(keyCode, event);
    }
}
