package ru.pelraro.miniapp.view

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.my.mail.R

/**
 * The mini-apps screen of the account in "account_login".
 */
class MiniappActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.menu_mini_app)
        setContentView(TextView(this).apply { text = intent.getStringExtra("account_login") })
    }
}
