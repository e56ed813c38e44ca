/*
 * Shows one contact, chosen by the "POS" extra from the shared Share.contactListModelArrayList,
 * and lets the user attach a caller photo, add the number to the stored list, set or remove the
 * contact's ringtone, or open a theme preview. A photo can come from the camera or from
 * FaceActivity, whose image comes back in onResume through Share.Done and Share.CROPPED_IMAGE.
 * saveCallerPhoto then Base64-encodes it into a BlockModel entry in the TinyDB list under "Sam2",
 * which onCreate reads back on the next visit. The ringtone flow runs from a permission check to a
 * dialog and an audio picker, and onActivityResult then registers the file in MediaStore and
 * writes the contact's custom_ringtone. onRequestPermissionsResult resumes the camera and gallery
 * flows once their permissions are granted.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.FileUtils;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.MainApplicationClass.MainApplication;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.SongMetadataReader;
import com.sellelia.call.rceiving.block.contacts.manager.model.BlockModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.Photomodel;
import com.sellelia.call.rceiving.block.contacts.manager.sqlitedatabse.SQLiteHelper;
import com.google.android.gms.ads.AdListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the preview button and the back arrow, which bindViews
 * registers with this. Most other buttons get their own anonymous listeners in initview.
 */
public class PhotoDetailActvity extends AppCompatActivity implements View.OnClickListener {

    TextView nameText,numberText;
    ImageView  moreAppImage, blastImage;
    ImageButton photoPickButton,selectRingtoneButton;
    ImageView photoView,retryButton,rightButton,backArrow;
    CircleImageView photoCircleView;
    LinearLayout selectLayout,mainLayout;
    Button previewButton,blockButton;
    /**
     * Request code for the camera capture intent. onActivityResult passes a RESULT_OK result for
     * it to onCaptureImageResult.
     */
    private static final int FROMCAMERA = 5;
    /**
     * Request code whose RESULT_OK result onActivityResult turns into a file path, shows in
     * imageSet, and saves through saveCallerPhoto.
     */
    private static final int FROMIMAGE = 6;
    /**
     * Holds the extension of the last audio file picked for a ringtone, dot included, for example
     * ".mp3" for "/music/song.mp3".
     */
    private String mExtension;
    Button setRingtoneButton;
    /**
     * Request codes for requestPermissions. onRequestPermissionsResult switches on them to resume
     * the matching flow or to re-ask.
     */
    public static final int PHOTO_STORAGE_PERMISSION = 1;
    public static final int CAMERA_PERMISSION = 2;
    public static final int RINGTONE_STORAGE_PERMISSION = 3;
    String photoData;
    /**
     * REQUEST_AUDIO_CUTTER shares the value 2 with CAMERA_PERMISSION, and PICK_CONTACT shares 3
     * with RINGTONE_STORAGE_PERMISSION. The pairs never collide because one set goes to
     * startActivityForResult and the other to requestPermissions, and each set comes back through
     * its own callback.
     */
    private static final int REQUEST_AUDIO_CUTTER = 2;
    /**
     * The same list object as Share.contactListModelArrayList, assigned in initview. It must
     * already be filled and hold an entry at position, or every get(position) call throws.
     */
    List<ContactListModel> contactList ;
    /**
     * Index into contactList from the "POS" extra, 0 when absent. It is forwarded unchanged to
     * ThemePreviewActivity.
     */
    int position;
    /**
     * Request code for the contact picker that the set-ringtone button opens. Its result assigns
     * selectedUri as that contact's ringtone.
     */
    private static final int PICK_CONTACT = 3;
    private int mNewFileKind;
    private String fNmae = "kiss_me.mp3";
    /**
     * Becomes true once a picked audio file has been inserted into MediaStore as a ringtone.
     */
    boolean ringtoneSet = false;
    ImageView imageSet;
    /**
     * ringtoneUri is the MediaStore row created for the picked audio, and selectedUri is the URI
     * the audio picker returned. Only the REQUEST_AUDIO_CUTTER result sets either of them.
     */
    Uri ringtoneUri,selectedUri;
    /**
     * Holds the bitmap that the confirm button last read from photoView before encoding it.
     */
    Bitmap bitmap;
    /**
     * In-memory copy of the list stored under "Sam2". Every change to it is written back with
     * tinyDb.putListObject("Sam2", blockList), so the two stay in step only while that call
     * follows each edit.
     */
    ArrayList<BlockModel> blockList = new ArrayList<>();
    /**
     * Created in bindViews. Every read and write of the "Sam2" list goes through it.
     */
    TinyDB tinyDb;
    /**
     * Filled with the contact's name and number in initview.
     */
    Photomodel photoModel;
    public static String TAG = "TAG";
    /**
     * The "integer" extra read in onCreate. onClick reads the same extra again from the intent
     * when it forwards it.
     */
    String integerExtra;
    /**
     * Scratch value that the number-matching loops in the remove-photo handler and saveCallerPhoto
     * overwrite.
     */
    String normalizedNumber;
    String sourceType;
    /**
     * Gates the interstitial reload in onResume. The gift and blast flow clears it while an ad is
     * pending and sets it back when the ad closes or fails, or when no interstitial is requested.
     */
    Boolean adEnabled = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail_actvity);

        // Log the hash of the app's signing certificates
        try{
            // Asks the package manager for this package's signing signatures. A missing package or
            // digest algorithm is caught and ignored, so a failure only skips the log line.
            PackageInfo info = getPackageManager().getPackageInfo("com.sellelia.call.rceiving.block.contacts.manager", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" resolves to SHA-1 in the standard Java providers. A new digest per
                // signature keeps each logged hash separate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        }catch(PackageManager.NameNotFoundException e){}
        catch(NoSuchAlgorithmException e){}
        // bindViews must run first, because it binds the views and creates the tinyDb that
        // initview and the code below use.
        bindViews();
        initview();


        // This runs after bindViews, which creates tinyDb, and after initview, which sets
        // contactList and position for the loop below. It replaces the list loaded in bindViews
        // with the one read through getListObjectContactModel.
        blockList = tinyDb.getListObjectContactModel("Sam2");
        integerExtra = getIntent().getStringExtra("integer");

        if (blockList != null && blockList.size() != 0) {
            for (int i = 0; i < blockList.size(); i++) {
                // The displayed number is normalized before matching: spaces are removed and "+91"
                // is prepended when absent, so "98765 43210" becomes "+919876543210". It must
                // equal a stored number exactly. Every matching entry with a photo updates the
                // views, so the last such match wins; entries the block button added have none.
                String replace = contactList.get(position).getNumber().toString().replaceAll(" ", "").trim();
                if (!replace.startsWith("+91")){
                    replace = "+91"+replace;
                }
                if (replace.equals(blockList.get(i).getNumber()) && blockList.get(i).getPhoto() != null) {
                    Log.e(TAG, "onCreate: " + blockList.get(i).getPhoto());
                    // If decoding throws, bitmap stays null and the views below are still updated
                    // with an empty drawable.
                    Bitmap bitmap = null;
                    try {
                        bitmap = decodeBase64(blockList.get(i).getPhoto());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    Log.e(TAG, "onCreate: " + bitmapDrawable);
                    // The stored photo becomes both the page background and the round avatar, and
                    // the placeholder photoView is hidden.
                    mainLayout.setBackgroundDrawable(bitmapDrawable);
                    photoCircleView.setVisibility(View.VISIBLE);
                    photoCircleView.setImageBitmap(bitmap);
                    photoView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail in the "data"
     * extra, which onCaptureImageResult reads.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, FROMCAMERA);
    }

    /**
     * Hides the gift and blast images and raises Share.isFromActvityIsPhotoDetail before it opens
     * FaceActivity. The image comes back later through Share.Done and Share.CROPPED_IMAGE, which
     * onResume checks when this activity returns.
     */
    private void chooseFromGallery() {
        blastImage.setVisibility(View.GONE);
        moreAppImage.setVisibility(View.GONE);
        adEnabled = true;
        sourceType = "gallery";
        Share.isFromActvityIsPhotoDetail = true;

        startActivity(new Intent(PhotoDetailActvity.this,FaceActivity.class));
        // Must follow startActivity so the slide animation applies to that transition.
        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }

    /**
     * When the camera permission is missing, the request goes out with CAMERA_PERMISSION, and
     * onRequestPermissionsResult calls takePhoto after the grant.
     */
    private void takePhotoIfPermitted() {
        if (checkCameraPermission(CAMERA_PERMISSION)) {
            takePhoto();
        }
    }

    /**
     * Finds contacts through PhoneLookup using the raw "number" extra and writes the
     * custom_ringtone column of each match. It also clears the ringtone flag on
     * ContactListActivityForSetRigtone.contactModel.
     */
    private void removeRingtone() {
        Cursor phonesCursorFAV = this.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, getIntent().getStringExtra("number")), new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
        while (phonesCursorFAV.moveToNext()) {
            // Each row has its own try, so a failed update shows the error toast and the loop
            // moves on to the next matching contact.
            try {
                int id = phonesCursorFAV.getInt(phonesCursorFAV.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                String lookupKey = phonesCursorFAV.getString(phonesCursorFAV.getColumnIndexOrThrow(ContactsContract.PhoneLookup.LOOKUP_KEY));
                Uri lookUri = ContactsContract.Contacts.getLookupUri(id, lookupKey);
                if (lookUri == null) {
                    return;
                }
                String path = Environment.getExternalStorageDirectory().getPath();
                File tempFile = new File(path + "/AudioRecorder", "hello.mp4");
                RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
                ContentValues contentValues = new ContentValues(1);
                contentValues.put("custom_ringtone", "null");
                ContactListActivityForSetRigtone.contactModel.setRingtone(false);
                // Updating the lookup URI needs WRITE_CONTACTS, which checkAndRequestPermissions2
                // confirmed before the dialog that leads here was shown.
                getContentResolver().update(lookUri, contentValues, null, null);
                Toast.makeText(PhotoDetailActvity.this, "Remove Ringtone Successfully", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(PhotoDetailActvity.this, "Could not remove the ringtone", Toast.LENGTH_SHORT).show();
            }
        }
        phonesCursorFAV.close();
    }

    /**
     * Returns true only when CAMERA is already granted. Otherwise it fires the request and returns
     * false, and the caller must wait for onRequestPermissionsResult instead of going on.
     */
    private boolean checkCameraPermission(int requestCode) {
        int permis = ContextCompat.checkSelfPermission(PhotoDetailActvity.this, Manifest.permission.CAMERA);

        if (permis != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PhotoDetailActvity.this, new String[]{Manifest.permission.CAMERA}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Serves the "Choose from Gallery" option. Its true result lets the caller go on at once.
     */
    private boolean checkAndRequestPermissions(int STORAGE_CODE) {
        int permissionStorage = ContextCompat.checkSelfPermission(PhotoDetailActvity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readSTORAGE = ContextCompat.checkSelfPermission(PhotoDetailActvity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteContact = ContextCompat.checkSelfPermission(PhotoDetailActvity.this, Manifest.permission.WRITE_CONTACTS);
        // Storage counts as granted when either the write or the read storage permission is held,
        // and WRITE_CONTACTS is always required. Any shortfall requests all three and returns
        // false, and onRequestPermissionsResult continues with PHOTO_STORAGE_PERMISSION.
        if ((permissionStorage != PackageManager.PERMISSION_GRANTED && readSTORAGE != PackageManager.PERMISSION_GRANTED) || permissionWriteContact != PackageManager.PERMISSION_GRANTED) {
            // The same three permissions, in the same order, are requested again in
            // onRequestPermissionsResult when the user should see a rationale.
            ActivityCompat.requestPermissions(PhotoDetailActvity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS}, STORAGE_CODE);
            return false;
        }
        return true;
    }

    /**
     * Serves the ringtone button under RINGTONE_STORAGE_PERMISSION. It requests the same
     * permissions as checkAndRequestPermissions, but lists WRITE_CONTACTS second.
     */
    private boolean checkAndRequestPermissions2(int STORAGE_CODE) {
        int permissionStorage = ContextCompat.checkSelfPermission(PhotoDetailActvity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionWriteContact = ContextCompat.checkSelfPermission(PhotoDetailActvity.this, Manifest.permission.WRITE_CONTACTS);
        int readStorage =  ContextCompat.checkSelfPermission(PhotoDetailActvity.this,Manifest.permission.READ_EXTERNAL_STORAGE);
        // As in checkAndRequestPermissions: storage counts as granted when either storage
        // permission is held, and WRITE_CONTACTS is always required.
        if ((permissionStorage != PackageManager.PERMISSION_GRANTED &&
                readStorage != PackageManager.PERMISSION_GRANTED) ||
                permissionWriteContact != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PhotoDetailActvity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_CODE);
            return false;
        }
        return true;
    }

    /**
     * Reverses encodeToBase64. onCreate uses it to turn a stored BlockModel photo string back into
     * a bitmap.
     */
    public static Bitmap decodeBase64(String input) {
        // Text that is not Base64 makes decode throw, and bytes that are
        // not an image make decodeByteArray return null.
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * saveCallerPhoto calls this with JPEG at quality 60, so stored caller photos are lossy and
     * each save re-compresses the source bitmap.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        // Base64.DEFAULT wraps the output with line breaks. decodeBase64 uses the
        // same flag and reads that form back.
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Looks up every view, registers this activity for the preview and back-arrow clicks, and
     * starts the gift ad when Share.isNeedToAdShow allows it. Any exception from the ad setup is
     * only printed.
     */
    private void bindViews() {
        nameText = findViewById(R.id.tv_contect_name);
        backArrow = findViewById(R.id.img_left_arrow);
        numberText = findViewById(R.id.tv_c_number);
        photoPickButton = findViewById(R.id.btn_photopic);
        photoView = findViewById(R.id.iv_photo);
        previewButton = findViewById(R.id.btn_preview);
        photoCircleView = findViewById(R.id.iv_photo2);
        selectLayout = findViewById(R.id.ll_Select);
        retryButton = findViewById(R.id.btn_retry);
        rightButton = findViewById(R.id.btn_right);
        blockButton = findViewById(R.id.btn_block);
        mainLayout = findViewById(R.id.ll_mainalyout);
        setRingtoneButton = findViewById(R.id.btn_setRingtone);
        selectRingtoneButton = findViewById(R.id.btn_selectrigntone);
        imageSet = findViewById(R.id.iv_imageset);
        // initview replaces this back-arrow listener later, so only the preview registration here
        // stays in effect.
        backArrow.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        moreAppImage = findViewById(R.id.iv_more_app);
        blastImage = findViewById(R.id.iv_blast);
        if (Share.isNeedToAdShow(getApplicationContext())) {
            try {
                loadGiftAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tinyDb = new TinyDB(this);
        // Loads the list with getListObject. onCreate then replaces it with
        // getListObjectContactModel for the same key.
        blockList = tinyDb.getListObject("Sam2");
    }

    private void initview() {
        photoModel = new Photomodel();
        // Reads the list index. The name and number views set from it here are the source for
        // every later number normalization in this class.
        position = getIntent().getIntExtra("POS", 0);
        contactList = Share.contactListModelArrayList;
        nameText.setText(contactList.get(position).getName());
        numberText.setText(contactList.get(position).getNumber());
        // The ringtone it returns is only logged inside getContactRingtone, and the value is
        // dropped here.
        getContactRingtone(contactList.get(position).getNumber(), PhotoDetailActvity.this);

        photoModel.setName(contactList.get(position).getName());
        photoModel.setNumber(contactList.get(position).getNumber());
        photoPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler below picks a branch by comparing the tapped label's text, so
                // renaming an item means changing the matching equals check too.
                final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Remove Photo"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PhotoDetailActvity.this);
                builder.setTitle("Add Photo!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Take Photo")) {
                            takePhotoIfPermitted();
                        } else if (items[item].equals("Choose from Gallery")) {
                            if (checkAndRequestPermissions(PHOTO_STORAGE_PERMISSION)) {
                                chooseFromGallery();
                            }

                        } else if (items[item].equals("Remove Photo")) {
                            // The round view is visible only while a photo is shown, so "Remove
                            // Photo" without a photo just shows a hint.
                            if (photoCircleView.getVisibility() == View.GONE) {
                                Toast.makeText(PhotoDetailActvity.this, "First Set Background..", Toast.LENGTH_SHORT).show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PhotoDetailActvity.this);
                                builder.setMessage("Are You Sure Want To Remove Photo ?");
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (blockList.size() != 0 && blockList != null) {
                                            // Matching is by substring. For "+91 98765 43210",
                                            // tempnumber drops the leading "+" to give
                                            // "919876543210", and any entry whose number contains
                                            // it is removed. For "98765 43210" the test uses
                                            // "9876543210", which "+919876543210" contains. i--
                                            // keeps the loop from skipping the entry that shifts
                                            // into the removed slot.
                                            for (int i = 0; i < blockList.size(); i++) {
                                                BlockModel blockModelEdited = blockList.get(i);
                                                normalizedNumber = numberText.getText().toString().replaceAll(" ", "").trim();
                                                if (normalizedNumber.startsWith("+91")) {
                                                    String tempnumber = numberText.getText().toString().replaceAll(" ", "").trim().substring(1, numberText.getText().toString().replaceAll(" ", "").trim().length());
                                                    normalizedNumber = tempnumber.toString().replaceAll("91", "").trim();
                                                    if (blockModelEdited.getNumber().contains(tempnumber)) {
                                                        blockList.remove(i--);
                                                    }
                                                }else {
                                                    if (blockModelEdited.getNumber().contains(normalizedNumber)) {
                                                        blockList.remove(i--);
                                                    }
                                                }
                                            }
                                        }
                                        // Runs even when nothing matched, so the stored list
                                        // always mirrors blockList after a confirmed removal.
                                        tinyDb.putListObject("Sam2", blockList);
                                        photoCircleView.setBackground(null);
                                        photoCircleView.setVisibility(View.GONE);
                                        photoView.setVisibility(View.VISIBLE);
                                        Toast.makeText(PhotoDetailActvity.this, "Remove Photo successfully", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                });
                builder.show();
            }
        });
        // Saves the shown photo for the contact. It JPEG-encodes photoView's bitmap at quality 80
        // into Base64, keeps it in Share.imagefrominsert, saves it in SharedPrefs under
        // SharedPrefs.image and under the normalized number, inserts a row through SQLiteHelper,
        // and then opens MainActivity and finishes.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteHelper sqLiteHelper = new SQLiteHelper(PhotoDetailActvity.this);
                ContactListModel contactListModel = new ContactListModel();

                contactListModel.setName(nameText.getText().toString());
                String number = numberText.getText().toString().replaceAll(" ", "").trim();
                // Normalizes the number the same way as the stored list, so "98765 43210" becomes
                // "+919876543210".
                contactListModel.setNumber(number.startsWith("+91") ? number : "+91" + number);
                // photoView must hold a BitmapDrawable, or the cast throws.
                bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] image = stream.toByteArray();
                String img = Base64.encodeToString(image, Base64.DEFAULT);
                contactListModel.setPhoto(img);
                Share.imagefrominsert = img;
                SharedPrefs.save(PhotoDetailActvity.this, SharedPrefs.image, img);
                sqLiteHelper.insertdata(contactListModel);
                SharedPrefs.save(PhotoDetailActvity.this, contactListModel.getNumber(), img);
                startActivity(new Intent(PhotoDetailActvity.this, MainActivity.class));
                PhotoDetailActvity.this.finish();
            }
        });
        // Hides the selection row and shows the photo pick button again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLayout.setVisibility(View.GONE);
                photoPickButton.setVisibility(View.VISIBLE);
            }
        });


        // Appends an entry with an empty name, the normalized number and no photo. No duplicate
        // check is made, so each tap adds another entry.
        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockModel model = new BlockModel();
                model.setName("");
                String number = numberText.getText().toString().replaceAll(" ", "").trim();
                model.setNumber(number.startsWith("+91") ? numberText.getText().toString().replaceAll(" ", "").trim() : "+91" + numberText.getText().toString().replaceAll(" ", "").trim());
                blockList.add(model);
                tinyDb.putListObject("Sam2", blockList);
            }
        });

        // Opens the system contact picker. If starting it throws, the activity finishes.
        setRingtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent contactPicker = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPicker, PICK_CONTACT);
                }catch (Exception e){
                    PhotoDetailActvity.this.finish();
                }
            }
        });

        // The ringtone options dialog opens only when the permissions are already held. After a
        // fresh grant the user must tap again.
        selectRingtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAndRequestPermissions2(RINGTONE_STORAGE_PERMISSION)) {
                    showRingtoneOptions();
                }
            }
        });
        // This replaces the listener set in bindViews, so the back arrow calls finish(), and
        // the img_left_arrow case in onClick is no longer reached from this view.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sets an animation-list as the gift image background and starts it, while the image stays
     * hidden until loadInterstialAd finds a ready interstitial. The first tap on the gift reruns
     * this setup and swaps in a second listener. The second tap plays the blast animation and, if
     * MainApplication.requestNewInterstitial returns true, attaches listeners that hide both
     * images.
     */
    private void loadGiftAd() {
        moreAppImage.setVisibility(View.GONE);
        moreAppImage.setBackgroundResource(R.drawable.animation_list_filling);
        // The cast holds only while animation_list_filling is an animation-list drawable.
        AnimationDrawable giftAnimation = (AnimationDrawable) moreAppImage.getBackground();
        giftAnimation.start();
        loadInterstialAd();
        moreAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                        moreAppImage.setVisibility(View.GONE);
                        moreAppImage.setBackgroundResource(R.drawable.animation_list_filling);
                        AnimationDrawable giftAnimation = (AnimationDrawable) moreAppImage.getBackground();
                        giftAnimation.start();
                        loadInterstialAd();
                        moreAppImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                adEnabled = false;
                                moreAppImage.setVisibility(View.GONE);
                                blastImage.setVisibility(View.VISIBLE);
                                // blastImage must already have an AnimationDrawable background
                                // from the layout, because this code never sets one.
                                AnimationDrawable blastAnim = (AnimationDrawable) blastImage.getBackground();
                                blastAnim.start();
                                // When requestNewInterstitial returns false, the else branch hides
                                // both images and sets adEnabled back to true at once.
                                if (MainApplication.getInstance().requestNewInterstitial()) {
                                    MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            Log.e("ad cloced", "ad closed");
                                            blastImage.setVisibility(View.GONE);
                                            moreAppImage.setVisibility(View.GONE);
                                            adEnabled = true;
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);

                                            blastImage.setVisibility(View.GONE);
                                            moreAppImage.setVisibility(View.GONE);
                                            adEnabled = true;
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            // adEnabled stays false after a load, so onResume does
                                            // not reload an ad while this one is pending.
                                            adEnabled = false;
                                            blastImage.setVisibility(View.GONE);
                                            moreAppImage.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    Log.e("else", "else");
                                    blastImage.setVisibility(View.GONE);
                                    moreAppImage.setVisibility(View.GONE);
                                    adEnabled = true;
                                }
                            }
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }




    /**
     * Shows the gift image when the shared interstitial is loaded. Otherwise it drops the old ad
     * and request, calls LoadAds, and listens on the new ad. LoadAds has to leave a new
     * mInterstitialAd in place, because the next call uses it directly, and any exception is only
     * printed.
     */
    private void loadInterstialAd() {
        try {
            if (MainApplication.getInstance().mInterstitialAd.isLoaded()) {
                Log.e("if", "if");
                moreAppImage.setVisibility(View.VISIBLE);
            } else {
                MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                MainApplication.getInstance().mInterstitialAd = null;
                MainApplication.getInstance().ins_adRequest = null;
                MainApplication.getInstance().LoadAds();
                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        moreAppImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        moreAppImage.setVisibility(View.GONE);
                        // A failed load calls this method again, so loading keeps retrying until
                        // an ad loads.
                        loadInterstialAd();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns everything from the last dot on, so "/music/song.mp3" gives ".mp3". A name with no
     * dot makes lastIndexOf return -1 and substring throw.
     */
    private String getExtensionFromFilename(String filename) {
        return filename.substring(filename.lastIndexOf('.'), filename.length());
    }

    /**
     * Shows the two ringtone actions. As in the photo dialog, the branch is chosen by comparing
     * label text, so the labels and the equals checks must change together.
     */
    private void showRingtoneOptions() {
        final CharSequence[] items = {"Choose Ringtone", "Remove Ringtone From this contact"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Set Rintone on contact");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Choose Ringtone")) {
                    pickRingtoneAudio();
                } else if (items[item].equals("Remove Ringtone From this contact")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PhotoDetailActvity.this);
                    builder.setMessage("Are You Sure Want To Remove Ringtone ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            removeRingtone();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        builder.show();
    }

    /**
     * Saves the bitmap to the MediaStore image collection with the title "Title" and returns the
     * parsed URI string that insertImage gives back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Returns the DATA column of the first row. If the query finds nothing, moveToFirst is false
     * and getString throws.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(this.TAG, "EditActivity onActivityResult");
        if (requestCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                try {
                    // The picked contact's "_id" builds a Contacts content URI, and its
                    // custom_ringtone is set to selectedUri.
                    Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(cursor.getColumnIndex("_id"));
                        String cmpname = cursor.getString(cursor.getColumnIndex("display_name"));
                        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
                        ContentValues values = new ContentValues();
                        // selectedUri is set only by an earlier audio pick. Before that it is
                        // null, toString throws, and the catch shows the error and finishes the
                        // activity.
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, selectedUri.toString());
                        getContentResolver().update(contactUri, values, null, null);
                        Toast toast = Toast.makeText(this, getResources().getText(R.string.success_assign_contact_ringtone) + " " + cmpname, Toast.LENGTH_SHORT);
                        toast.show();


                        Log.e("ringd", "onActivityResult:1 " +cmpname);
                        Log.e("ringd", "onActivityResult:2 " +id);
                        Log.e("ringd", "onActivityResult:3 " +contactUri);

                    }
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.error_assign_contact_ringtone), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else if (requestCode == REQUEST_AUDIO_CUTTER) {
            if (resultCode == RESULT_OK) {
                try {
                    selectedUri = data.getData();
                    // Turns the picker's content URI into a file path. The size, duration and
                    // MediaStore DATA value all come from that path.
                    String filePath = FileUtils.getPath(this, selectedUri);
                    File mFile = new File(filePath);
                    Log.e("done", "onActivityResult: mFile  " + mFile);

                    new SongMetadataReader(this, filePath);
                    mExtension = getExtensionFromFilename(filePath);

                    String outPath = mFile.toString();
                    Log.e("done", "onActivityResult: outPath " + outPath);
                    File outFile = new File(outPath);
                    Log.e(TAG, "onActivityResult: outFile " + outFile);
                    long fileSize = outFile.length();
                    Log.e(TAG, "onActivityResult: filesize" + fileSize);
                    String artist = "" + getResources().getText(R.string.app_name);
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(getApplicationContext(), Uri.fromFile(outFile));
                    // Duration is in milliseconds. A file with no duration gives null, parseLong
                    // throws, and the outer catch shows file_open_error.
                    String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long duration = Long.parseLong(durationStr);
                    Log.e("done", "onActivityResult: duration " + duration);

                    // Flags the row as a ringtone only, with a fixed audio/mpeg MIME type whatever
                    // the file's real format.
                    ContentValues ringtoneValues = new ContentValues();
                    ringtoneValues.put(MediaStore.MediaColumns.DATA, outPath);
                    ringtoneValues.put(MediaStore.Audio.AudioColumns.TITLE, "" + getResources().getText(R.string.app_name));
                    ringtoneValues.put(MediaStore.MediaColumns.SIZE, fileSize);
                    ringtoneValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                    ringtoneValues.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
                    ringtoneValues.put(MediaStore.Audio.AudioColumns.DURATION, duration);
                    ringtoneValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                    ringtoneValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
                    ringtoneValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
                    ringtoneValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

                    // Chooses the MediaStore audio table that matches the path.
                    Uri audioContentUri = MediaStore.Audio.Media.getContentUriForPath(outPath);
                    Log.e("done", "onActivityResult: uri  " + audioContentUri + " ====> \n" + ringtoneValues);

                    // Deletes any row that already has this DATA path before the insert, so
                    // picking the same file twice leaves a single row.
                    getContentResolver().delete(audioContentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{outFile.getAbsolutePath()});
                    ringtoneUri = getContentResolver().insert(audioContentUri, ringtoneValues);
                    Log.e("done", "onActivityResult: newUri " + ringtoneUri);
                    // The new ringtone URI is recorded as this activity's result with RESULT_OK,
                    // for any caller that started it for a result.
                    setResult(RESULT_OK, new Intent().setData(ringtoneUri));
                    if (ringtoneUri != null) {
                        ringtoneSet = true;

                        Uri secondUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, getIntent().getStringExtra("number"));
                        String[] phoneLookupProjection = new String[]{

                                ContactsContract.PhoneLookup._ID,
                                ContactsContract.PhoneLookup.LOOKUP_KEY
                        };
                        // Finds every contact that matches the raw "number" extra. Each one gets
                        // custom_ringtone set to the new MediaStore URI, not to the picker's URI.
                        Cursor cursor =
                                getContentResolver().query(
                                        Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, getIntent().getStringExtra("number")),
                                        new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY},
                                        null,
                                        null,
                                        null
                                );

                        while (cursor.moveToNext()) {

                            try {
                                int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID);
                                int lookupKeyColumn = cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.LOOKUP_KEY);
                                int contactId = cursor.getInt(idColumn);
                                String lookupKey = cursor.getString(lookupKeyColumn);
                                Uri uri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
                                if (uri == null) {
                                    return;
                                }
                                String path = Environment.getExternalStorageDirectory().getPath();

                                File tempFile = new File(path + "/AudioRecorder", "hello.mp4");
                                Log.e(TAG,"selectedUri=======>: "+selectedUri);
                                Uri contentUri1 = selectedUri;
                                String s1 = contentUri1.toString();
                                ContentValues contentValues = new ContentValues(1);
                                contentValues.put("custom_ringtone", ringtoneUri.toString());
                                ContentResolver contentResolver = getContentResolver();
                                try {
                                    // A failed update is only logged, and the loop goes on to the
                                    // remaining matches.
                                    contentResolver.update(uri, contentValues, null, null);
                                    Toast.makeText(this, " Ringtone set successfully...", Toast.LENGTH_SHORT).show();
                                } catch (Exception e){
                                    Log.e(TAG,"getMessage: "+e.getMessage());
                                }

                            } catch (Exception e) {
                                Log.e(TAG,"getMessage: "+e.getMessage());
                            }

                        }
                        cursor.close();
                    } else {
                        // Reached when the MediaStore insert returns null. The contact rows are
                        // then left unchanged.
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_audio, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onActivityResult: log " + e.getMessage());
                    Toast.makeText(getApplicationContext(), getString(R.string.file_open_error), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == FROMCAMERA) {
            if (resultCode == RESULT_OK) {
                onCaptureImageResult(data);
            }
        } else if (requestCode == FROMIMAGE) {
            if (resultCode == RESULT_OK) {
                // The resolved file path is parsed as a URI for imageSet, and saveCallerPhoto then
                // reads the photo back from imageSet.
                String path = FileUtils.getPath(this, data.getData());
                imageSet.setImageURI(Uri.parse(path));
                saveCallerPhoto();
            }
        }
    }

    /**
     * Reads the camera thumbnail from the "data" extra and writes it as a JPEG at quality 90 to
     * the external storage root, named "<current millis>.jpg". I/O errors are only printed, so the
     * views and the saved entry are updated even if the file write fails.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // imageSet must hold the thumbnail before saveCallerPhoto runs, because that method
        // encodes whatever imageSet shows.
        imageSet.setImageBitmap(thumbnail);
        new BitmapDrawable(thumbnail);
        Log.e(TAG, "onCaptureImageResult: " + thumbnail);
        photoCircleView.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);
        photoCircleView.setImageBitmap(thumbnail);
        Toast.makeText(PhotoDetailActvity.this, "Background set succesfully...", Toast.LENGTH_SHORT).show();
        saveCallerPhoto();

    }

    /**
     * Stores the photo in imageSet for the shown number. When the round photo view is visible,
     * which every caller ensures first, it drops older entries for the number by the same
     * substring match as the remove-photo handler. Then it appends one entry with the normalized
     * number and the JPEG quality-60 Base64 of imageSet's bitmap. For "98765 43210", entries
     * containing "9876543210" are removed and "+919876543210" is appended.
     */
    private void saveCallerPhoto() {
        BlockModel model;

        if (photoCircleView.getVisibility() == View.VISIBLE) {
            if (blockList.size() != 0 && blockList != null) {
                for (int i = 0; i < blockList.size(); i++) {
                    BlockModel blockModelEdited = blockList.get(i);
                    normalizedNumber = numberText.getText().toString().replaceAll(" ", "").trim();
                    if (normalizedNumber.startsWith("+91")) {
                        String tempnumber = numberText.getText().toString().replaceAll(" ", "").trim().substring(1, numberText.getText().toString().replaceAll(" ", "").trim().length());
                        normalizedNumber = tempnumber.toString().replaceAll("91", "").trim();
                        if (blockModelEdited.getNumber().contains(tempnumber)) {
                            blockList.remove(i--);
                        }
                    }else {
                        if (blockModelEdited.getNumber().contains(normalizedNumber)) {
                            blockList.remove(i--);
                        }
                    }
                }
            }
             model = new BlockModel();
            model.setName("");
            String number = numberText.getText().toString().replaceAll(" ", "").trim();
            model.setNumber(number.startsWith("+91") ? number : "+91" + number);
        }else {
             model = new BlockModel();
            model.setName("");
            String number = numberText.getText().toString().replaceAll(" ", "").trim();
            model.setNumber(number.startsWith("+91") ? number : "+91" + number);
        }
        // imageSet must hold a BitmapDrawable here, or the cast throws.
        model.setPhoto(encodeToBase64(((BitmapDrawable) imageSet.getDrawable()).getBitmap(), Bitmap.CompressFormat.JPEG, 60));
        blockList.add(model);
        tinyDb.putListObject("Sam2", blockList);

    }

    // Returns the first path "<dir><title>[n]<extension>" that does not exist yet, or null after 100 tries
    private String makeRingtoneFilename(CharSequence title, String extension) {
        String subdir = Share.getAudioCutterDirPath();
        // Adds the trailing separator so "Ringtone" is appended as a child folder.
        if (!subdir.endsWith("/")) {
            subdir = subdir + "/";
        }
        String ringtoneDir = subdir + "Ringtone";
        File directory = new File(ringtoneDir);
        // Uses the "Ringtone" subfolder when it exists or can be created, and otherwise keeps the
        // base folder.
        directory.mkdirs();
        if (directory.isDirectory()) {
            subdir = ringtoneDir;
        }

        String filename = subdir + title;
        String filenameBase = filename;
        int num = 0;
        // A file counts as taken when it opens for reading. If "tone.mp3" opens and "tone1.mp3"
        // does not, "tone1.mp3" is returned.
        while (num < 100) {
            if (num > 0) {
                filename = filenameBase + num;
            }
            String testPath = filename + extension;
            try {
                new RandomAccessFile(new File(testPath), "r").close();
                num++;
            } catch (Exception e) {
                return testPath;
            }
        }
        return null;
    }


    /**
     * Asks for any openable audio through a chooser. The pick returns under REQUEST_AUDIO_CUTTER,
     * where it is registered as a ringtone and assigned to the contact.
     */
    private void pickRingtoneAudio() {
        try {
            Intent mediaPickintent = new Intent();
            // setTypeAndNormalize lowercases the MIME type and must run before setAction, since it
            // replaces the intent's data and type.
            mediaPickintent.setTypeAndNormalize("audio/*");
            mediaPickintent.setAction("android.intent.action.GET_CONTENT");
            mediaPickintent.addCategory("android.intent.category.OPENABLE");
            mediaPickintent = Intent.createChooser(mediaPickintent, getString(R.string.label_select_audio));
            startActivityForResult(mediaPickintent, REQUEST_AUDIO_CUTTER);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        // If grantResults is empty while permissions is not, allPermissionsGranted stays true and
        // the flow resumes.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        if (allPermissionsGranted) {
            switch (requestCode) {
                case PHOTO_STORAGE_PERMISSION:
                    chooseFromGallery();
                    break;
                case CAMERA_PERMISSION:
                    takePhoto();
                    break;
                // A grant for RINGTONE_STORAGE_PERMISSION does nothing further, so the user has to
                // tap the ringtone button again.
                case RINGTONE_STORAGE_PERMISSION:

                    break;


                default:
                    break;
            }
        } else {
            boolean some = false;
            for (String permission : permissions) {
                // The loop sends a fresh request for each permission that still needs a rationale,
                // so several refusals can send the same set more than once.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    switch (requestCode) {
                        case PHOTO_STORAGE_PERMISSION:
                            ActivityCompat.requestPermissions(PhotoDetailActvity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS}, PHOTO_STORAGE_PERMISSION);
                            break;
                        case CAMERA_PERMISSION:
                            ActivityCompat.requestPermissions(PhotoDetailActvity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                            break;
                        case RINGTONE_STORAGE_PERMISSION:
                            ActivityCompat.requestPermissions(PhotoDetailActvity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE}, RINGTONE_STORAGE_PERMISSION);
                            break;

                        default:
                            break;
                    }
                } else {
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        some = true;
                    }
                }
            }
            if (some) {
                String permissionLabel = "";
                switch (requestCode) {
                    case PHOTO_STORAGE_PERMISSION:
                        permissionLabel = "storage";
                        break;
                    case CAMERA_PERMISSION:
                        permissionLabel = "camera";
                        break;
                    case RINGTONE_STORAGE_PERMISSION:

                        permissionLabel = "storage";
                        break;
                }

                // The dialog cannot be dismissed by tapping outside. Its positive button, labelled
                // "Cancel", does nothing, and its negative button, labelled "Ok", opens this app's
                // settings page.
                new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage("Please allow permission for " + permissionLabel + ".")
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();


            }

        }
    }

    /**
     * Passes the list position, the "integer" extra and the shown name and number to
     * ThemePreviewActivity.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_preview:
                Intent intent = new Intent(PhotoDetailActvity.this, ThemePreviewActivity.class);
                intent.putExtra("POS", position);
                intent.putExtra("integer", getIntent().getStringExtra("integer"));
                intent.putExtra("name", nameText.getText().toString());
                intent.putExtra("number", numberText.getText().toString());
                startActivity(intent);
                break;
            case R.id.img_left_arrow:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs every time the activity returns, so a background or photo chosen on another screen
        // appears here.
        super.onResume();
        // Without a stored "yourbg" the built-in background below is used.
        String bitPath = SharedPrefs.getString(this,"yourbg","");
        File mediaFile = new File(bitPath);
        Log.e("path", "onBindViewHolder: " + mediaFile);
        if (mediaFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath());
            BitmapDrawable drawable1 = new BitmapDrawable(getResources(), myBitmap);
            mainLayout.setBackground(drawable1);
        } else {
            // The saved bg_pos indexes Share.Background, which must hold that index. 0 is used
            // when nothing is saved.
            mainLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(this, SharedPrefs.bg_pos, 0)]);
        }
        // The flag is cleared before use, so a later resume does not save the same cropped image
        // again.
        if (Share.Done) {
            Share.Done = false;
            if (Share.CROPPED_IMAGE != null) {
                imageSet.setImageBitmap(Share.CROPPED_IMAGE);
                photoCircleView.setVisibility(View.VISIBLE);
                photoCircleView.setImageBitmap(Share.CROPPED_IMAGE);
                photoView.setVisibility(View.GONE);
                // imageSet and the round view are updated first, because saveCallerPhoto reads the
                // visibility and the bitmap from them.
                saveCallerPhoto();
            }

        }
        Share.isInForeGround = true;
        // Reloads the interstitial only while the gift flow is not waiting on an ad.
        if (Share.isNeedToAdShow(getApplicationContext()) && adEnabled) {
            loadInterstialAd();
        }

    }

    /**
     * Returns the custom_ringtone column of the first contact matching
     * phoneNumber. It returns "" when nothing matches or the query gives no cursor, and a contact
     * without a ringtone can give null.
     */
    public String getContactRingtone(String phoneNumber, Context context) {
        // Uri.encode escapes the number for the path segment, so "+91 98" becomes "%2B91%2098".
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{"custom_ringtone"};
        String ringtone = "";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ringtone = cursor.getString(0);
            }
            cursor.close();
        }
        Log.e("finalring", "getContactRingtone: actvity "+ ringtone);
        return ringtone;
    }

}
