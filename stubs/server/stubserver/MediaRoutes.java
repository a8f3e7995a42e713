/*
 * Stand-in (replacement) for the app's image host (cdn.lodge.example): the pictures the seeds name
 * (gallery, splash ads, avatars, banners, lodges and rooms).
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.route;

/** Every file under /img/, /ads/, /avatar/, /banner/, /home/ and /room/ is a small PNG tile whose colour follows from its name. */
final class MediaRoutes {
    private MediaRoutes() {
    }

    static void routes() {
        for (String folder : new String[]{"/img/", "/ads/", "/avatar/", "/banner/", "/home/", "/room/"}) route(folder, MediaRoutes::tile);
    }

    static Reply tile(Req req) throws Exception {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (name.isEmpty()) return Reply.notFound();
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xFF) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.file("image/png", out.toByteArray());
    }
}
