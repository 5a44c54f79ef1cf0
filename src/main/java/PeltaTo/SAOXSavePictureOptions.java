/*
 * Specializes SavePictureOptions for this application: the image format is stored under the
 * property name ImageFormat, and the defaults are no fixed output size, 800 by 1000 pixels, and
 * PNG. These values are applied when an instance is built, and again after the superclass defaults
 * whenever setDefaults runs, so they override those defaults.
 */
package PeltaTo;

import Framework.SavePictureOptions;

import General.SaveImage;

public class SAOXSavePictureOptions extends SavePictureOptions
{
    private static final String NAME_PICTURE_FORMAT = "ImageFormat";

    private static final boolean
            USE_FIXED_PICTURE_SIZE_FOR_OUTPUT = false;

    private static final int
            PICTURE_WIDTH = 800,
            PICTURE_HEIGHT = 1000;

    private static final SaveImage.Format PICTURE_FORMAT = SaveImage.Format.PNG;

    public SAOXSavePictureOptions()
    {
        this("");
    }

    public SAOXSavePictureOptions(String prefix)
    {
        super(prefix);
        name_PictureFormat = NAME_PICTURE_FORMAT;
        setSpecificDefaultValues();
    }

    public void setDefaults()
    {
        super.setDefaults();
        setSpecificDefaultValues();
    }

    private void setSpecificDefaultValues()
    {
        useFixedPictureSizeForOutput = USE_FIXED_PICTURE_SIZE_FOR_OUTPUT;
        pictureWidth = PICTURE_WIDTH;
        pictureHeight = PICTURE_HEIGHT;
        pictureFormat = PICTURE_FORMAT;
    }
}
