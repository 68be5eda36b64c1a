// Stand-in for the image chooser's com.kbeanie.imagechooser.api.ChosenImage (not served by any reachable registry): the file a chosen image was saved to.
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String filePathOriginal;

    ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
