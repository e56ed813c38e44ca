/*
 * Wraps the default SharedPreferences of the context. Primitive getters fall back to 0, 0f, false
 * or "". Lists are written as one JSON string under their key by a single Gson instance, and read
 * back through a TypeToken that carries the element type. A key must therefore be read with the
 * same element type it was written with.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellelia.call.rceiving.block.contacts.manager.model.BlockModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Values and lists kept in the default preferences; lists of objects are stored as Gson JSON.
 * A missing list comes back empty.
 */
public class TinyDB {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop.
        // Without it, Gson would build maps instead of model objects for the object lists.
        return getList(key, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public void putListString(String key, ArrayList<String> list) {
        putList(key, list);
    }

    public ArrayList<ContactListModel> getContactListObject(String key) {
        return getList(key, new TypeToken<ArrayList<ContactListModel>>() {}.getType());
    }

    public void putContactListObject(String key, ArrayList<ContactListModel> list) {
        putList(key, list);
    }

    public ArrayList<BlockModel> getListObject(String key) {
        return getList(key, new TypeToken<ArrayList<BlockModel>>() {}.getType());
    }

    public void putListObject(String key, ArrayList<BlockModel> list) {
        putList(key, list);
    }

    /**
     * Reads the same key with the same BlockModel type as getListObject, so the two are
     * interchangeable.
     */
    public ArrayList<BlockModel> getListObjectContactModel(String key) {
        return getListObject(key);
    }

    public void putListObjectContactModel(String key, ArrayList<BlockModel> list) {
        putListObject(key, list);
    }

    private <T> ArrayList<T> getList(String key, Type type) {
        // A missing key reads as "[]" and parses to an empty list. An empty or "null" string makes
        // fromJson return null, and the next line replaces that with a new empty list.
        ArrayList<T> list = gson.fromJson(preferences.getString(key, "[]"), type);
        return list == null ? new ArrayList<T>() : list;
    }

    private void putList(String key, ArrayList<?> list) {
        // Gson writes a null list as "null", which getList turns back into an empty list.
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }
}
