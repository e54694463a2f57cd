package com.bridavio.mobile.communication.activity.theme;

public class CommunicationThemeListActivity extends com.actionbarsherlock.app.SherlockFragmentActivity {}
