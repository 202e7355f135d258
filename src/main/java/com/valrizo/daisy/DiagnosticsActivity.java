package com.valrizo.daisy;

/**
 * Placeholder, so that the screens that open it compile and run: the screen itself comes with
 * the work on "Boards and settings".
 */
public class DiagnosticsActivity extends DaisyBaseActivity {
}
