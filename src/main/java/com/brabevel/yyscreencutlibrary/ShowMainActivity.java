package com.brabevel.yyscreencutlibrary;

/**
 * EventBus event: asks the app (MyApp) to bring up its main screen.
 */
public class ShowMainActivity {
}
