// Stand-in for the image chooser's com.kbeanie.imagechooser.api.ChooserType (not served by any reachable registry): the request codes.
package com.kbeanie.imagechooser.api;

public interface ChooserType {

    int REQUEST_PICK_PICTURE = 291;

    int REQUEST_CAPTURE_PICTURE = 294;
}
