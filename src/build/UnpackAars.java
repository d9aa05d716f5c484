/*
 * Extracts the .class entries of the classes.jar inside each AAR into args[0], keeping their
 * package paths. The AARs come from args[1], split on the platform path separator. Each AAR is
 * opened as a zip and its classes.jar is read as a nested stream.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: copies the .class entries of each AAR's classes.jar into a folder.
 * Usage: java UnpackAars.java OUTPUT_DIR AAR[:AAR...]
 */
public class UnpackAars
{
    public static void main(String[] args) throws Exception
    {
        for (String aar : args[1].split(File.pathSeparator))
        {
            try (ZipFile zip = new ZipFile(aar);
                 ZipInputStream jar = new ZipInputStream(zip.getInputStream(zip.getEntry("classes.jar"))))
            {
                for (ZipEntry entry; (entry = jar.getNextEntry()) != null; )
                {
                    if (!entry.getName().endsWith(".class"))
                        continue;
                    Path target = Path.of(args[0], entry.getName());
                    Files.createDirectories(target.getParent());
                    // Files.copy stops at the end of the current entry, because ZipInputStream
                    // reports end of stream at each entry boundary. REPLACE_EXISTING lets a later
                    // AAR overwrite a class of the same name.
                    Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
