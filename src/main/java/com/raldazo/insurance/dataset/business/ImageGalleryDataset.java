package com.raldazo.insurance.dataset.business;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 图片浏览Dataset
 */
public class ImageGalleryDataset extends SmartAbstractAttribute {
}
