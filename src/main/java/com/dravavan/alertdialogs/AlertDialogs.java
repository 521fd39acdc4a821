/*
 * Shows a native alert dialog at Unity's request and reports the pressed button back to a Unity
 * object. The dialog work is posted to the UI thread. Each click sends OnPositiveClick,
 * OnNegativeClick or OnNeutralClick to responderName, with contextId as the message so the caller
 * can tell dialogs apart.
 */
package com.dravavan.alertdialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class AlertDialogs
{	
	// AlertDialog!
	public void ShowAlert(final String contextId, final String responderName, final String title, final String msg, final String posTitle, final String negTitle, final String neutTitle)
	{
		// The dialog must be built and shown on the activity's UI thread, not on the thread the
		// call arrives on.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
        		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        		    @Override
        		    public void onClick(DialogInterface dialog, int which) 
        		    {
        		        switch (which){
        		        case DialogInterface.BUTTON_POSITIVE:
        		            UnityPlayer.UnitySendMessage(responderName, "OnPositiveClick", contextId);
        		            break;

        		        case DialogInterface.BUTTON_NEGATIVE:
        		        	UnityPlayer.UnitySendMessage(responderName, "OnNegativeClick", contextId);
        		            break;
        		            
        		        case DialogInterface.BUTTON_NEUTRAL:
        		        	UnityPlayer.UnitySendMessage(responderName, "OnNeutralClick", contextId);
        		            break;
        		        }
        		    }
        		};
        		
        		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
				{
					builder
						.setTitle(title)
						.setMessage(msg)
						.setPositiveButton(posTitle, dialogClickListener);
					
					// Only an empty string leaves the button out; a null title is not equal to ""
					// and still adds the button, while the positive button is always added.
					if (!"".equals(negTitle)) {
						builder.setNegativeButton(negTitle, dialogClickListener);
					}
					
					if (!"".equals(neutTitle)) {
						builder.setNeutralButton(neutTitle, dialogClickListener);
					}
					
					// show() creates and displays the dialog and returns without waiting for a
					// click.
					builder.show();
				}
            }
        });
	}
}
