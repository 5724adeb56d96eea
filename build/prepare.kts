// Run by kotlin-maven-plugin's `script` goal at generate-sources (see pom.xml). Maven's API is not on this
// script's compile class path, so it is reached by reflection (Maven 3 internals). Steps:
// 1. unpack every resolved AAR (compile and test scope) under target/aars/ and put its classes.jar on the class paths;
// 2. aapt: R.java (app + AAR packages) into target/generated-sources/r and target/resources.ap_;
// 3. add stubs/ and the R root as compile source roots;
// 4. patch kotlin-android-extensions for the unshaded compiler (target/kae/kae.jar, used via -Xplugin);
// 5. write Robolectric's com/android/tools/test_config.properties into target/test-classes.
import java.io.*
import java.util.zip.*

fun Any.call(name: String, vararg args: Any?): Any? =
    javaClass.methods.first { it.name == name && it.parameterCount == args.size }.invoke(this, *args)

val mojoClass = Class.forName("org.jetbrains.kotlin.maven.ExecuteKotlinScriptMojo")
val project: Any = mojoClass.getField("project").get(mojoClass.getField("INSTANCE").get(null))
val base = project.call("getBasedir") as File
val target = File(base, "target")
val pkg = "com.renriria.freeanime"

fun unzip(zip: File, dir: File) = ZipFile(zip).use { z ->
    for (e in z.entries()) if (!e.isDirectory) {
        val f = File(dir, e.name).apply { parentFile.mkdirs() }
        z.getInputStream(e).use { i -> f.outputStream().use { i.copyTo(it) } }
    }
}

// 1. AARs. The goal resolves compile scope only for itself; the session's resolved set also holds test scope.
val field = project.javaClass.getDeclaredField("resolvedArtifacts").apply { isAccessible = true }
val artifacts = (field.get(project) as Set<*>?).orEmpty().filterNotNull().filter { it.call("getType") == "aar" }
val resDirs = mutableListOf<File>()
val extraPackages = mutableListOf<String>()
for (a in artifacts) {
    val dir = File(target, "aars/${a.call("getGroupId")}-${a.call("getArtifactId")}-${a.call("getVersion")}")
    val file = a.call("getFile") as File
    if (file.name.endsWith(".aar")) {
        if (!File(dir, "classes.jar").exists()) unzip(file, dir)
        a.call("setFile", File(dir, "classes.jar"))
    }
    a.call("getArtifactHandler")!!.call("setAddedToClasspath", true)
    if (a.call("getScope") == "test") continue
    File(dir, "res").takeIf { it.isDirectory && !it.list().isNullOrEmpty() }?.let { resDirs += it }
    if (File(dir, "R.txt").let { it.exists() && it.length() > 0 })
        Regex("package=\"([^\"]+)\"").find(File(dir, "AndroidManifest.xml").readText())?.let { extraPackages += it.groupValues[1] }
}

// 2. aapt
val rRoot = File(target, "generated-sources/r").apply { mkdirs() }
val manifest = File(base, "src/main/AndroidManifest.xml")
val apk = File(target, "resources.ap_")
val cmd = mutableListOf("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest.path,
    "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", File(base, "src/main/res").path)
resDirs.forEach { cmd += listOf("-S", it.path) }
if (extraPackages.isNotEmpty()) cmd += listOf("--extra-packages", extraPackages.distinct().joinToString(":"))
cmd += listOf("-J", rRoot.path, "-F", apk.path)
val aapt = ProcessBuilder(cmd).inheritIO().start()
check(aapt.waitFor() == 0) { "aapt failed: ${cmd.joinToString(" ")}" }

// 3. source roots
project.call("addCompileSourceRoot", File(base, "stubs").path)
project.call("addCompileSourceRoot", rRoot.path)

// 4. kotlin-android-extensions: IntelliJ classes back to their unshaded names; its "no longer supported" ERROR -> WARNING
fun patchClass(bytes: ByteArray, map: (String) -> String): ByteArray {
    val inp = DataInputStream(bytes.inputStream())
    val buf = ByteArrayOutputStream()
    val out = DataOutputStream(buf)
    out.writeLong(inp.readLong()) // magic, version
    val n = inp.readUnsignedShort().also { out.writeShort(it) }
    var i = 1
    while (i < n) {
        val tag = inp.readUnsignedByte().also { out.writeByte(it) }
        when (tag) {
            1 -> out.writeUTF(map(inp.readUTF()))
            5, 6 -> { out.writeLong(inp.readLong()); i++ }
            3, 4, 9, 10, 11, 12, 17, 18 -> out.writeInt(inp.readInt())
            15 -> { out.writeByte(inp.readUnsignedByte()); out.writeShort(inp.readUnsignedShort()) }
            else -> out.writeShort(inp.readUnsignedShort()) // 7, 8, 16, 19, 20
        }
        i++
    }
    inp.copyTo(out)
    return buf.toByteArray()
}
val kaeIn = File(target, "kae/kae-orig.jar")
val kaeOut = File(target, "kae/kae.jar")
if (!kaeOut.exists() || kaeOut.lastModified() < kaeIn.lastModified()) ZipFile(kaeIn).use { z ->
    ZipOutputStream(kaeOut.outputStream()).use { zo ->
        for (e in z.entries()) {
            var data = z.getInputStream(e).readBytes()
            if (e.name.endsWith(".class")) data = patchClass(data) { s ->
                val r = s.replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
                    .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.")
                if (r == "ERROR" && e.name.endsWith("AndroidComponentRegistrar\$Companion.class")) "WARNING" else r
            }
            zo.putNextEntry(ZipEntry(e.name))
            zo.write(data)
            zo.closeEntry()
        }
    }
}

// 5. Robolectric's build-system config
File(target, "test-classes/com/android/tools/test_config.properties").apply { parentFile.mkdirs() }.writeText(
    "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=$pkg\n")
