/*
 * Builds Croutons, which are banners shown inside an activity, from a custom layout holding one
 * icon and one text. Both public methods inflate the view through createView and pass it to
 * Crouton.make with the same container id. makeSticky's banner stays until it is cancelled or
 * cleared, and makeTimed's banner hides after the library's short duration.
 */
package us.tallerio.ckf.toast.crouton;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import us.tallerio.ckf.R;

class CroutonFactory {
    /**
     * An infinite duration means the banner is removed only by cancel or clear calls.
     */
    private static Configuration stickyConfig() {
        return new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build();
    }

    private static Configuration timedConfig() {
        return new Configuration.Builder().setDuration(Configuration.DURATION_SHORT).build();
    }

    public static Crouton makeSticky(Activity activity, int resId, int textRes,
                                int viewId) {
        View vCrouton = createView(activity, viewId, resId, textRes);
        return Crouton.make(activity, vCrouton, viewId, stickyConfig());
    }

    public static Crouton makeTimed(Activity activity, int resId, int textRes,
                                int viewId) {
        View vCrouton = createView(activity, viewId, resId, textRes);
        return Crouton.make(activity, vCrouton, viewId,timedConfig());
    }

    private static View createView(Activity activity, int viewId, int icon, int text) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The container is used only to supply layout parameters; attachToRoot is false because
        // Crouton adds the view itself. If the id is not found, viewGroup is null and the layout's
        // root parameters are dropped.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(viewId);
        View vCrouton = inflater.inflate(R.layout.crouton_custom,
                viewGroup, false);
        ImageView imvCroutonIcon = (ImageView) vCrouton.findViewById(R.id.crouton_icon);
        TextView tvCroutonText = (TextView) vCrouton.findViewById(R.id.crouton_text);
        // Both arguments are resource ids, for a drawable and a string.
        imvCroutonIcon.setImageResource(icon);
        tvCroutonText.setText(text);
        return vCrouton;
    }
}
