package com.sellelia.call.rceiving.block.contacts.manager.ManagerClass;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider under the authority RecordingActivity names for playing recordings. A
 * subclass, because one manifest cannot declare FileProvider itself twice.
 */
public class RecordFileProvider extends FileProvider {
}
