/*
 * Plays a sound file from the sounds folder under the working directory. Each loaded clip is kept
 * in a static list of {filename, clip} pairs, so later calls with the same name replay it.
 */
package squirrel;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;
import java.util.Vector;

public class PlaySound
{
  public static Vector audioClips=new Vector();

  public static void play(String filename){
    for (int i=0;i<audioClips.size();i++){
      Object[] object=(Object[])audioClips.elementAt(i);
      if (((String)object[0]).equals(filename)){
        ((AudioClip)object[1]).play();
        return;
      }
    }
    try{ 
      URL url=new URL("file:"+ System.getProperty("user.dir")+"/"+"sounds"+"/"+filename);
      AudioClip audioClip= Applet.newAudioClip(url);
      audioClip.play();
      // The clip is cached only after loading and playing succeed, so a name that failed is tried
      // again next time.
      Object[] object={filename,audioClip};
      audioClips.addElement(object);
    }
    catch(Exception e){
      System.out.println(""+e);
    }
  }

}
