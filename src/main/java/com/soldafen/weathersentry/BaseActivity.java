/*
 * Applies a stored skin to each screen right after its layout is inflated. The overridden
 * setContentView inflates the layout and fetches the skin from the application object. When a skin
 * is available, it colours the title bar, its title and side buttons, scales and sets the logo,
 * then walks the window's whole view tree. Views tagged "skinnable" get colour filters or fill
 * colours through work posted to the view, while untagged view groups are searched recursively.
 * Only setContentView(int) is overridden, so other overloads skip skinning.
 */
package com.soldafen.weathersentry;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldafen.weathersentry.security.SkinDefinition;

public class BaseActivity extends FragmentActivity {

    protected WeatherApplication appContext;

    public BaseActivity() {
        // This runs before the activity is attached, so it reads the application through the
        // static field that the WeatherApplication constructor sets, which requires that object to
        // have been constructed already.
        appContext = (WeatherApplication) WeatherApplication.getAppContext();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Skinning must follow inflation, because every lookup below uses findViewById or the
        // decor view's children, which exist only once the layout is set.
        super.setContentView(layoutResID);

        // getSkinDefinition parses the stored preference string again on each call and returns
        // null when parsing throws, in which case the screen keeps its layout colours.
        SkinDefinition skinDefinition = appContext.getSkinDefinition();
        if (skinDefinition != null) {
            setNavBarColor(skinDefinition);
            setCompanyLogo(skinDefinition);
            setTitleBarColor(skinDefinition);
            setButtonTextColor(skinDefinition);
            // The decor view is the window's root, so the walk covers the inflated layout as well
            // as any window chrome inside the decor.
            ViewGroup container = (ViewGroup) getWindow().getDecorView();
            // set skinnable color to views
            setButtonColor(container, skinDefinition);
        }
    }

    /**
     * Set Navigation color
     * 
     * @param skinDefinition
     */
    private void setNavBarColor(SkinDefinition skinDefinition) {
        // Each title-bar helper looks up a fixed id and does nothing when the current layout lacks
        // that view, so layouts without a title bar are unaffected.
        LinearLayout titleBar = (LinearLayout) findViewById(R.id.titlebar_ll);
        if (titleBar != null) {
            titleBar.setBackgroundColor(skinDefinition.getNavBarColor());
        }
    }

    /**
     * set Company logo on Top of HeaderBar
     * 
     * @param skinDefinition
     */
    private void setCompanyLogo(SkinDefinition skinDefinition) {
        ImageView companyLogo = (ImageView) findViewById(R.id.company_logo);
        if (companyLogo != null) {
            Bitmap bitmap = skinDefinition.getDecodedLogoImage();
            if (bitmap != null) {
                // The scale follows the screen's density bucket: xxxhigh and above doubles, xxhigh
                // uses 1.5, xhigh keeps the size, high uses 0.75 and anything lower halves. For
                // example, a 200x80 logo becomes 300x120 on a 480 dpi screen and 150x60 on a 240
                // dpi screen.
                float scale = 1f;
                int density = appContext.getResources().getDisplayMetrics().densityDpi;
                if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                    scale = 2f;
                } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                    scale = 1.5f;
                } else if (density >= DisplayMetrics.DENSITY_XHIGH) {
                    scale = 1f;
                } else if (density >= DisplayMetrics.DENSITY_HIGH) {
                    scale = 0.75f;
                } else {
                    scale = .5f;
                }
                // The int casts truncate, so a 101 px side at 0.75 gives 75. Passing false for the
                // filter argument scales without bilinear filtering.
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        (int) (bitmap.getWidth() * scale),
                        (int) (bitmap.getHeight() * scale), false);
                companyLogo.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Set title color
     * 
     * @param skinDefinition
     */
    private void setTitleBarColor(SkinDefinition skinDefinition) {
        TextView titleText = (TextView) findViewById(R.id.titlebar_title);
        if (titleText != null) {
            titleText.setTextColor(skinDefinition.getNavBarTitleColor());
        }
    }

    /**
     * Set title bar button text color
     * 
     * @param skinDefinition
     */
    private void setButtonTextColor(SkinDefinition skinDefinition) {
        // Both side buttons are cast to TextView, which also covers Buttons, since Button extends
        // TextView.
        TextView button = (TextView) findViewById(R.id.titlebar_left_button);
        if (button != null) {
            button.setTextColor(skinDefinition.getNavBarItemColor());
        }

        button = (TextView) findViewById(R.id.titlebar_right_button);
        if (button != null) {
            button.setTextColor(skinDefinition.getNavBarItemColor());
        }
    }

    /**
     * Set some of the button's color according to the Skin definition
     * 
     * @param container
     * @param skinDefinition
     */
    public static void setButtonColor(final ViewGroup container,
            final SkinDefinition skinDefinition) {
        // Children are visited from last to first. A view tagged skinnable is styled and its own
        // children are not searched. An untagged ViewGroup is searched recursively, and untagged
        // plain views are ignored.
        int count = container.getChildCount();
        for (int idx = count - 1; idx >= 0; idx--) {
            View child = container.getChildAt(idx);
            if (isSkinnable(child.getTag())) {
                // ImageButton extends ImageView, so it must be tested before ImageView to receive
                // the nav-bar item colour instead of the icon colour.
                if (child instanceof Button) {
                    final Button view = (Button) child;
                    // The change is posted to run later on the UI thread, rather than inside
                    // setContentView itself.
                    view.post(new Runnable() {
                        // The filter is built when the Runnable is created, from the tab-bar
                        // selected colour. SRC_ATOP tints only the pixels that are already drawn,
                        // so transparent areas stay transparent.
                        private ColorFilter filter = new PorterDuffColorFilter(
                                skinDefinition.getTabBarSelectedColor(),
                                PorterDuff.Mode.SRC_ATOP);

                        @Override
                        public void run() {
                            Drawable[] images = view.getCompoundDrawables();
                            for (Drawable image : images) {
                                if (image != null)
                                    image.setColorFilter(filter);
                            }
                            if (view.getBackground() instanceof StateListDrawable) {
                                StateListDrawable selector = (StateListDrawable) view
                                        .getBackground();
                                // The selector's constant state exposes its per-state drawables in
                                // the order the states were declared.
                                DrawableContainer.
                                        DrawableContainerState drawableState = (DrawableContainer.
                                        DrawableContainerState) selector.
                                        getConstantState();
                                Drawable[] drawables = drawableState.
                                        getChildren();

                                // A selector with fewer than two states, or whose second drawable
                                // is neither a GradientDrawable nor a NinePatchDrawable, keeps its
                                // look. A gradient gets a new fill colour, while a nine-patch is
                                // tinted.
                                if (drawables.length >= 2) {
                                    // Set color of the second state drawable
                                    if (drawables[1] instanceof GradientDrawable) {
                                        GradientDrawable drawable = (GradientDrawable) drawables[1];
                                        drawable.setColor(skinDefinition
                                                .getButtonColor());
                                    } else if (drawables[1] instanceof NinePatchDrawable) {
                                        NinePatchDrawable drawable = (NinePatchDrawable) drawables[1];
                                        drawable.setColorFilter(
                                                skinDefinition.getButtonColor(),
                                                PorterDuff.Mode.SRC_ATOP);
                                    }
                                }
                            }
                        }
                    });
                } else if (child instanceof ImageButton) {
                    final ImageButton view = (ImageButton) child;
                    view.post(new Runnable() {

                        @Override
                        public void run() {
                            // Unlike the Button branch, the filter is built inside run, so the
                            // nav-bar item colour is read when the posted task executes.
                            Drawable image = view.getDrawable();
                            if (image != null) {
                                ColorFilter filter = new PorterDuffColorFilter(
                                        skinDefinition.getNavBarItemColor(),
                                        PorterDuff.Mode.SRC_ATOP);
                                image.setColorFilter(filter);
                            }
                        }
                    });
                } else if (child instanceof ImageView) {
                    final ImageView view = (ImageView) child;
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // For plain ImageViews, the background is tinted with the icon colour
                            // and the image source is left untouched. A view without a background
                            // is skipped.
                            Drawable image = view.getBackground();
                            if (image != null) {
                                ColorFilter filter = new PorterDuffColorFilter(
                                        skinDefinition.getIconColor(),
                                        PorterDuff.Mode.SRC_ATOP);
                                image.setColorFilter(filter);
                            }
                        }
                    });
                }
            } else if (child instanceof ViewGroup) {
                setButtonColor((ViewGroup) child, skinDefinition);
            }
        }
    }

    private static boolean isSkinnable(Object tag) {
        // Only a tag equal to the exact string "skinnable" matches. Tags of other types, or
        // strings in a different case, never qualify.
        return tag != null && tag.equals("skinnable");
    }
}
