package com.cytalor.insights.forfb;

import java.util.ArrayList;

/**
 * State shared by the screens for the life of the process.
 */
public class AppFlags {
    public static boolean whatsappInstalled = false;
    public static boolean contactsPermissionGranted = false;
    public static boolean friendsLoaded = false;
    public static boolean usersAvailable = true;

    // the strangers of the Strangers tab (FriendsFragment)
    public static final ArrayList<FriendItem> friendItems = new ArrayList<>();
    // the parsed friends shown by the Profile Stalkers tab
    public static final ArrayList<FriendItem> friends = new ArrayList<>();
    // the parsed friends shown, shuffled, by the Secret Admirer tab
    public static final ArrayList<FriendItem> shownFriends = new ArrayList<>();

    // the same lists under their other names
    public static final ArrayList<FriendItem> strangers = friendItems;
    /**
     * These are the same objects as above, so a change under one name shows under both. The lists
     * are final and refilled in place, so adapters holding them see the change.
     */
    public static final ArrayList<FriendItem> viewers = friends;

    public static final ArrayList<String> savedItems = new ArrayList<>();
    public static final ArrayList<String> savedResults = new ArrayList<>();
}
