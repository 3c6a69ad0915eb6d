/*
 * Deletes directory trees, extracts zip archives from a file or a stream into a folder that is
 * emptied first, deletes single files and reads a text stream into one string. Both unzip methods
 * use deleteRecursively to clear the target before extracting and to remove partial output when an
 * IOException aborts extraction. Both report the outcome as a boolean instead of throwing.
 */
package com.evmevex.ready.base.utils;

import com.base.libhttp.utils.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

     /**
      * Only a directory is removed, children first; a path that is a plain file, null or absent is
      * left as it is. The first child or folder that cannot be deleted aborts the walk with an
      * IOException, leaving whatever remains on disk.
      */
     public static void deleteRecursively(File fileOrDirectory) throws IOException {
          if (fileOrDirectory != null && fileOrDirectory.exists()) {
               if (fileOrDirectory.isDirectory()) {
                    File[] files = fileOrDirectory.listFiles();
                    for (File file : files) {
                         if (file.isFile()) {
                              if (!file.delete()) {
                                   throw new IOException();
                              }
                         } else {
                              deleteRecursively(file);
                         }
                    }
                    if (!fileOrDirectory.delete()) {
                         throw new IOException();
                    }
               }
          }
     }

     /**
      * Returns true only when every entry was written, and deleteSource removes the archive only
      * after a successful extraction.
      */
     public static boolean unzipFile(File archive, File destinationFolder, boolean deleteSource) {
          if (archive == null || destinationFolder == null) {
               return false;
          }
          // Any existing content is wiped so stale files never mix with the new entries. A failure
          // here is ignored and extraction still proceeds.
          if (destinationFolder.exists()) {
               try {
                    deleteRecursively(destinationFolder);
               } catch (Exception ignored) {
               }
          }
          destinationFolder.mkdirs();
          ZipInputStream zis = null;
          FileOutputStream fos = null;
          boolean success = false;
          try {
               byte[] buffer = new byte[4096];
               int readBytes;
               zis = new ZipInputStream(new FileInputStream(archive));
               ZipEntry ze;
               while ((ze = zis.getNextEntry()) != null) {
                    // Entry names are resolved against the destination, and the canonical check
                    // that follows turns a name like ../x into a failure of the whole extraction.
                    File f = new File(destinationFolder.getAbsolutePath(), ze.getName());
                    // reject entries that would be written outside the destination folder
                    if (!f.getCanonicalPath().startsWith(destinationFolder.getCanonicalPath() + File.separator)) {
                         throw new IOException(f.getAbsolutePath());
                    }
                    if (ze.isDirectory()) {
                         // mkdirs also reports false for a directory that already exists, so a
                         // folder that is already present is accepted as well.
                         if (!f.mkdirs() && !f.isDirectory()) {
                              throw new IOException(f.getAbsolutePath());
                         }
                    } else {
                         // A file already at that path is removed before rewriting. Parent folders
                         // are created when an entry arrives before its directory entry.
                         if (f.exists()) {
                              f.delete();
                         } else {
                              File tempFile = new File(f.getParent());
                              if (!tempFile.exists()) {
                                   tempFile.mkdirs();
                              }
                         }
                         fos = new FileOutputStream(f);
                         // Copies the current entry in 4096-byte chunks; read returns -1 at the
                         // end of the entry, not at the end of the archive.
                         while ((readBytes = zis.read(buffer)) > 0) {
                              fos.write(buffer, 0, readBytes);
                         }
                         fos.flush();
                         // Nulling fos after the close means the finally block only sees a stream
                         // left open by a failed copy.
                         fos.close();
                         fos = null;
                    }
               }
               zis.closeEntry();
               success = true;
               if (deleteSource) {
                    archive.delete();
               }
          } catch (IOException e) {
               success = false;
               e.printStackTrace();
               try {
                    deleteRecursively(destinationFolder);
               } catch (IOException ignored) {
               }
          } finally {
               IOUtils.flushQuietly(fos);
               IOUtils.closeQuietly(fos);
               IOUtils.closeQuietly(zis);
          }
          return success;
     }

     /**
      * Same extraction as unzipFile but from a caller's stream. Closing the ZipInputStream in
      * finally also closes that stream, so it cannot be reused afterwards.
      */
     public static boolean unzipStream(InputStream inputStream, File destinationFolder) {
          if (inputStream == null || destinationFolder == null) {
               return false;
          }
          // Failures while clearing are printed and ignored.
          if (destinationFolder.exists()) {
               try {
                    deleteRecursively(destinationFolder);
               } catch (IOException e) {
                    e.printStackTrace();
               }
          }
          destinationFolder.mkdirs();
          ZipInputStream zis = null;
          FileOutputStream fos = null;

          try {
               byte[] buffer = new byte[4096];
               int readBytes;
               zis = new ZipInputStream(inputStream);
               ZipEntry ze;
               while ((ze = zis.getNextEntry()) != null) {
                    File f = new File(destinationFolder.getAbsolutePath(), ze.getName());
                    // reject entries that would be written outside the destination folder
                    if (!f.getCanonicalPath().startsWith(destinationFolder.getCanonicalPath() + File.separator)) {
                         throw new IOException(f.getAbsolutePath());
                    }
                    if (ze.isDirectory()) {
                         if (!f.mkdirs() && !f.isDirectory()) {
                              throw new IOException(f.getAbsolutePath());
                         }
                    } else {
                         if (f.exists()) {
                              f.delete();
                         } else {
                              File tempFile = new File(f.getParent());
                              if (!tempFile.exists()) {
                                   tempFile.mkdirs();
                              }
                         }
                         fos = new FileOutputStream(f);
                         while ((readBytes = zis.read(buffer)) > 0) {
                              fos.write(buffer, 0, readBytes);
                         }
                         fos.flush();
                         fos.close();
                         fos = null;
                    }
               }
               zis.closeEntry();
               return true;
          } catch (IOException e) {
               e.printStackTrace();
               try {
                    deleteRecursively(destinationFolder);
               } catch (IOException ignored) {
               }
               IOUtils.flushQuietly(fos);
               IOUtils.closeQuietly(zis);
               try {
                    deleteRecursively(destinationFolder);
               } catch (IOException e1) {
                    e1.printStackTrace();
               }
               return false;
          } finally {
               IOUtils.flushQuietly(fos);
               IOUtils.closeQuietly(fos);
               IOUtils.closeQuietly(zis);
          }
     }

     /**
      * True only when the path names an existing regular file that was deleted; directories and
      * missing paths give false.
      */
     public static boolean deleteFile(String pathStr) {
          File file = new File(pathStr);
          return file.isFile() && file.exists() && file.delete();
     }

     /**
      * Lines are joined without their separators, so "a\nb" yields "ab". The platform default
      * charset decodes the bytes, and the caller's stream is closed afterwards.
      */
     public static String readStreamToString(InputStream inputStream) throws IOException {
          StringBuffer result = new StringBuffer();
          String line;
          BufferedReader reader = null;
          try {
               reader = new BufferedReader(new InputStreamReader(inputStream));
               while ((line = reader.readLine()) != null) {
                    result.append(line);
               }
          } finally {
               if (reader != null) {
                    reader.close();
               }
          }
          return result.toString();
     }
}
