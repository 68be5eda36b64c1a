// Stand-in for the image chooser's com.kbeanie.imagechooser.api.ImageChooserListener (not served by any reachable registry).
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
