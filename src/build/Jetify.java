/*
 * Rewrites compiled classes in place so their references to the old support-library packages point
 * at the androidx and material packages instead. main takes the classes folder as its first
 * argument and collects every .class file below com/scwang. Each file's bytes then go through an
 * ASM ClassReader into a ClassRemapper, which renames type names with MAP, and a ClassWriter
 * produces the bytes written back over the file. Nothing outside com/scwang is touched, and the
 * run does nothing when that folder is missing.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step: the refresh-layout 2.x AARs on Maven Central are compiled against the old support
 * library (android.support.*), which Gradle's jetifier rewrites on use. This does the same for the
 * unpacked classes under com/scwang in the given classes folder, pointing them at androidx.
 */
public class Jetify {
    /**
     * Entries are checked top to bottom and the first matching prefix wins, so a single class must
     * come before its package. For example, android/support/v4/view/ViewPager$OnPageChangeListener
     * becomes androidx/viewpager/widget/ViewPager$OnPageChangeListener, while
     * android/support/v4/view/ViewCompat falls through to androidx/core/view/ViewCompat; only the
     * prefix is swapped and any suffix is kept.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    };

    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args[0], "com", "scwang");
        if (!Files.isDirectory(root)) return;
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] pair : MAP) {
                    if (name.startsWith(pair[0])) return pair[1] + name.substring(pair[0].length());
                }
                return name;
            }
        };
        List<Path> classes;
        // The whole list is collected and the walk stream closed before any file is overwritten.
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : classes) {
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            ClassWriter writer = new ClassWriter(0);
            // Flags 0 pass the existing frames and max values through unchanged, which is enough
            // because only names change, not instructions.
            reader.accept(new ClassRemapper(writer, remapper), 0);
            Files.write(file, writer.toByteArray());
        }
    }
}
