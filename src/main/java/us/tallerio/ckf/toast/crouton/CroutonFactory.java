package us.tallerio.ckf.toast.crouton;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.b.a.a.a.a_2;
import de.b.a.a.a.b_2;

import us.tallerio.ckf.R;

/**
 * Builds the custom notice view and pairs it with a sticky or a timed config.
 */
class CroutonFactory {
    private static a_2 stickyConfig() {
        return new a_2.a_3().a(-1).a();
    }

    private static a_2 timedConfig() {
        return new a_2.a_3().a(3000).a();
    }

    public static b_2 showSticky(Activity activity, int resId, int textRes,
                                int viewId) {
        View vCrouton = createView(activity, viewId, resId, textRes);
        return b_2.a(activity, vCrouton, viewId, stickyConfig());
    }

    public static b_2 showTimed(Activity activity, int resId, int textRes,
                                int viewId) {
        View vCrouton = createView(activity, viewId, resId, textRes);
        return b_2.a(activity, vCrouton, viewId,timedConfig());
    }

    /**
     * Inflating with the parent but attachToRoot false gives the view the parent's layout params
     * without adding it. The layout must contain crouton_icon as an ImageView and crouton_text as
     * a TextView.
     */
    private static View createView(Activity activity, int viewId, int icon, int text) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(viewId);
        View vCrouton = inflater.inflate(R.layout.crouton_custom,
                viewGroup, false);
        ImageView imvCroutonIcon = (ImageView) vCrouton.findViewById(R.id.crouton_icon);
        TextView tvCroutonText = (TextView) vCrouton.findViewById(R.id.crouton_text);
        imvCroutonIcon.setImageResource(icon);
        tvCroutonText.setText(text);
        return vCrouton;
    }
}
