package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

/**
 * Stand-in for PictureSelector's option chain. Only enableCrop and cropWH take effect; the other
 * options are accepted for the callers' sake.
 */
public class PictureSelectionModel {
    private PictureSelector selector;
    private boolean enableCrop;
    private int cropWidth;
    private int cropHeight;

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
    }

    /**
     * Ignored here, whereas PictureSelector uses the style id to theme its picker screens.
     */
    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        enableCrop = enable;
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel cropWH(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    /**
     * Ignored here, so the stub always cuts a centred square and then scales it to cropWH, whereas
     * PictureSelector passes this ratio to its cropper.
     */
    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enable) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.activity, PictureSelectorActivity.class);
        intent.putExtra(PictureConfig.EXTRA_ENABLE_CROP, enableCrop);
        intent.putExtra(PictureConfig.EXTRA_CROP_WIDTH, cropWidth);
        intent.putExtra(PictureConfig.EXTRA_CROP_HEIGHT, cropHeight);
        if (selector.fragment != null) {
            selector.fragment.startActivityForResult(intent, requestCode);
        } else {
            selector.activity.startActivityForResult(intent, requestCode);
        }
    }
}
