/*
 * Stand-in for the host's GIF renderer, which Robolectric lacks: a shadow of android.graphics.Movie
 * with the members GIFWallpaperService calls. It decodes the GIF with javax.imageio, sums the frame
 * delays into the duration and draws the frame for the set time, whole from the corner (frame
 * offsets and disposal are not followed).
 */

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Implements(Movie.class)
public class ShadowMovie {
  private final List<Bitmap> frames = new ArrayList<>();
  /** When each frame ends, in milliseconds from the start. */
  private final List<Integer> ends = new ArrayList<>();
  private int duration;
  private int time;

  @Implementation
  protected static Movie decodeStream(InputStream is) {
    try {
      ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
      reader.setInput(ImageIO.createImageInputStream(is));
      Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
      ShadowMovie shadow = Shadow.extract(movie);
      for (int i = 0; i < reader.getNumImages(true); i++) {
        BufferedImage image = reader.read(i);
        int width = image.getWidth();
        int height = image.getHeight();
        NodeList control = ((IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0"))
            .getElementsByTagName("GraphicControlExtension");
        if (control.getLength() > 0) {
          // delays are in hundredths of a second
          shadow.duration += 10 * Integer.parseInt(((Element) control.item(0)).getAttribute("delayTime"));
        }
        shadow.frames.add(Bitmap.createBitmap(image.getRGB(0, 0, width, height, null, 0, width), width, height,
            Bitmap.Config.ARGB_8888));
        shadow.ends.add(shadow.duration);
      }
      return movie;
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }

  @Implementation
  protected int width() {
    return frames.get(0).getWidth();
  }

  @Implementation
  protected int height() {
    return frames.get(0).getHeight();
  }

  @Implementation
  protected int duration() {
    return duration;
  }

  @Implementation
  protected boolean setTime(int time) {
    this.time = time;
    return true;
  }

  @Implementation
  protected void draw(Canvas canvas, float x, float y) {
    int frame = 0;
    while (frame < frames.size() - 1 && time >= ends.get(frame)) {
      frame++;
    }
    canvas.drawBitmap(frames.get(frame), x, y, null);
  }
}
