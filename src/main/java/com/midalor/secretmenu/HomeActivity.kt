/*
 * Sets up the home screen: the toolbar becomes the action bar, and six buttons each fade and then
 * open a target. The targets are in-app screens, the store listing, a share picker, a developer
 * page, or an exit confirmation dialog. Store links go through startStoreActivity, so a device
 * with no store app shows a toast and the activity stays open. The same three-button exit dialog
 * is built both by the sixth button and by onBackPressed. The options menu offers about, exit and
 * update entries.
 */
package com.midalor.secretmenu

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.Toast

class HomeActivity : AppCompatActivity() {


    /**
     * onBackPressed shows the exit dialog only while this is false; when it is true, back does
     * nothing, because super.onBackPressed is never called.
     */
    var exit : Boolean =false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Must run after setContentView, since findViewById searches only the layout already
        // inflated into this activity.
        setToolbar()

        findViewById<Button>(R.id.btn1).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {
                // Every button handler follows this pattern: load a fresh fade animation, attach
                // it to the pressed button, then start that button's target.
                val fadeAnim = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.fade)
                findViewById<Button>(R.id.btn1).animation = fadeAnim
                val intent = Intent(this@HomeActivity, MainActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<Button>(R.id.btn2).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {
                val fadeAnim = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.fade)
                findViewById<Button>(R.id.btn2).animation = fadeAnim

                // A market: URI resolves only to an installed store app, so it goes through
                // startStoreActivity rather than startActivity, which would throw
                // ActivityNotFoundException when no app matches.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.midalor.secretmenu"))
                startStoreActivity(intent)
            }
        })
        findViewById<Button>(R.id.btn3).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {
                val fadeAnim = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.fade)
                findViewById<Button>(R.id.btn3).animation = fadeAnim

                // ACTION_SEND with type text/plain carries the link in EXTRA_TEXT and a subject
                // line in EXTRA_SUBJECT; wrapping it in createChooser shows the picker on each
                // press instead of a remembered default app.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareBody = "https://play.google.com/store/apps/developer?id=ExampleStudio"
                val shareSub = "visit Example Studio..."
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                startActivity(Intent.createChooser(sharingIntent, "Share Via"))
            }
        })
        findViewById<Button>(R.id.btn4).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {
                val fadeAnim = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.fade)
                findViewById<Button>(R.id.btn4).animation = fadeAnim

                // An https URI, unlike the market: URI above, is started directly with
                // startActivity.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"))
                startActivity(intent)
            }
        })
        findViewById<Button>(R.id.btn5).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {
                val fadeAnim = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.fade)
                findViewById<Button>(R.id.btn5).animation = fadeAnim

                val intent = Intent(this@HomeActivity, privacypolicy::class.java)
                startActivity(intent)
            }
        })
        findViewById<Button>(R.id.btn6).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {
                val fadeAnim = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.fade)
                findViewById<Button>(R.id.btn6).animation = fadeAnim

                // Any of the three buttons dismisses the dialog once its listener runs. Neutral
                // shows a toast and opens the store listing, negative has an empty body so it only
                // closes the dialog, and positive finishes this activity.
                val alart = AlertDialog.Builder(this@HomeActivity)

                alart.setIcon(R.drawable.icon)
                alart.setTitle("Do you really want to exit?")
                alart.setMessage("If you like our App, please rate us on Play Store")
                alart.setNeutralButton("RATE US", object : DialogInterface.OnClickListener
                {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        Toast.makeText(this@HomeActivity, "Thank you for rating us!", Toast.LENGTH_SHORT).show()

                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.midalor.secretmenu"))
                        startStoreActivity(intent)


                    }

                })
                alart.setNegativeButton("No", object : DialogInterface.OnClickListener
                {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {


                    }

                })
                alart.setPositiveButton("Yes", object : DialogInterface.OnClickListener
                {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        // finish closes only this activity, while the process keeps running;
                        // compare the menu's exit entry, which also calls System.exit.
                        finish()
                    }

                })

                alart.show()
            }
        })
    }

    /** Starts the store intent, or says so with a toast where no app can open it. */
    private fun startStoreActivity(intent: Intent) {
        // When no installed app can handle the intent, startActivity throws
        // ActivityNotFoundException, which is caught here so the user gets a toast instead of a
        // crash.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No app can open the store", Toast.LENGTH_SHORT).show()
        }
    }

    fun setToolbar(){
        // Throws ClassCastException if myToolbar is not the support Toolbar.
        val myToolbar : android.support.v7.widget.Toolbar = findViewById(R.id.myToolbar)
        setSupportActionBar(myToolbar)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflating into the passed menu before calling super lets the about, exit and update
        // items exist when onOptionsItemSelected later matches their ids.
        menuInflater.
                inflate(R.menu.option_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The !! throws NullPointerException if the framework passes a null item; every branch
        // then falls through to the super call below.
        when (item!!.getItemId()) {
            R.id.about -> {
                val aboutIntent = Intent(this, AboutActivity::class.java);
                startActivity(aboutIntent)
            }
            R.id.exit -> if (item.getItemId() == R.id.exit) {
                finish()
                // After finish, System.exit(0) ends the whole process at once, so nothing placed
                // after this line in the branch would run.
                System.exit(0)
            }
            R.id.update -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.midalor.secretmenu"))
                startStoreActivity(intent)
            }
            else -> {
            }
        }
        // Handled items also return super's result instead of true, so the return value does not
        // signal that the item was consumed here.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
       if (!exit) {
           // This builds the same dialog as the sixth button with identical handlers, so a change
           // to one should usually be copied to the other.
           val alart = AlertDialog.Builder(this@HomeActivity)

           alart.setIcon(R.drawable.icon)
           alart.setTitle("Do you really want to exit?")
           alart.setMessage("If you like our App, please rate us on Play Store")
           alart.setNeutralButton("RATE US", object : DialogInterface.OnClickListener {
               override fun onClick(dialogInterface: DialogInterface, i: Int) {
                   Toast.makeText(this@HomeActivity, "Thank you for rating us!", Toast.LENGTH_SHORT).show()
                   val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.midalor.secretmenu"))
                   startStoreActivity(intent)
               }

           })
           alart.setNegativeButton("No", object : DialogInterface.OnClickListener {
               override fun onClick(dialogInterface: DialogInterface, i: Int) {

               }

           })
           alart.setPositiveButton("Yes", object : DialogInterface.OnClickListener {
               override fun onClick(dialogInterface: DialogInterface, i: Int) {
                   finish()
               }

           })

           alart.show()
       }

    }

}
