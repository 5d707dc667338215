/*
 * Shows a single screen holding only a text view; the AppCompat theme is set before super.onCreate
 * so the activity is created with it.
 */
package io.fullview.example

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The example host app's one screen. */
class ExampleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Example host" })
    }
}
