package com.huawei.hms.scankit.codec;

/** Keys of the hints a barcode writer reads from its hint map. */
public enum EncodeHintType {
    /** Error correction: QR level name (L/M/Q/H), PDF417 level 0-8, Aztec percentage. */
    ERROR_CORRECTION,
    /** Character set name of the content. */
    CHARACTER_SET,
    /** Quiet zone width, in modules. */
    MARGIN,
    /** QR with a centre logo: the matrix keeps the centre free for it. */
    QR_LOGO,
    /** Data Matrix symbol shape/options. */
    OPTIONS,
    MIN_SIZE,
    MAX_SIZE,
    /** PDF417 compact mode. */
    COMPACT,
    /** PDF417 compaction mode. */
    ERROR_CORRECTION_LEVEL,
    /** PDF417 min/max rows and columns. */
    CROP_RECT,
    /** PDF417 error correction level. */
    LEVEL,
    /** Aztec number of layers. */
    LAYERS,
    /** Scale the matrix to the requested size. */
    AUTO_ZOOM
}
