/*
 * Builds a size tree of the app's internal and external storage directories and turns it into
 * report fields. scanDirectory sizes each file and directory without recursion, pruneDepth and
 * pruneSmall trim the tree in place, and toJson serializes what remains. collectDiskUsage runs
 * these in that order for both roots, sets a "tinker" directory aside, flags a large "manto"
 * folder, merges external entries under the internal root, and writes totals and the JSON into the
 * caller's map. Node sizes are fixed at scan time, so pruning hides entries without changing any
 * total.
 */
package app.perf;

import android.app.Application;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DiskUsage {
   // Iterative post-order walk: a directory is sized once all of its children have been.
   public static FileNode scanDirectory(File dir) {
      if (dir == null) {
         return null;
      } else {
         // Stack entry; a directory stays on the stack after its first visit, and visited tells
         // the second visit to total it up.
         final class ScanEntry {
            public final File file;
            public final int depth;
            public boolean visited;

            public ScanEntry(File file, int depth) {
               this.file = file;
               this.depth = depth;
               this.visited = false;
            }
         }

         HashMap<File, FileNode> fileNodeMap = new HashMap<File, FileNode>();
         ArrayDeque<ScanEntry> stack = new ArrayDeque<ScanEntry>();
         ScanEntry rootEntry = new ScanEntry(dir, 0);
         stack.push(rootEntry);

         while(!stack.isEmpty()) {
            ScanEntry entry = stack.peek();
            if (entry != null) {
               File file = entry.file;
               // First visit of a directory pushes its children above it, so all of them are
               // finished before it reaches the top again. For a directory holding files of 3 and
               // 5 bytes, both files are sized and popped, then the directory returns to the top
               // and gets 8. An empty or unreadable directory pushes nothing and is totalled as 0
               // on the next pass.
               if (file.isDirectory() && !entry.visited) {
                  File[] children = file.listFiles();
                  if (children != null && children.length > 0) {
                     for (File child : children) {
                        ScanEntry childEntry = new ScanEntry(child, entry.depth + 1);
                        stack.push(childEntry);
                     }
                  }

                  entry.visited = true;
               } else {
                  FileNode node;
                  if (file.isDirectory()) {
                     // The listing is read again; a child missing from the map, such as one
                     // created since the first listing, is left out of both the total and the
                     // list.
                     File[] children = file.listFiles();
                     ArrayList<FileNode> childList = new ArrayList();
                     long total = 0L;
                     if (children != null && children.length > 0) {
                        for (File child : children) {
                           FileNode child_info = fileNodeMap.get(child);
                           if (child_info != null) {
                              total += child_info.size;
                              childList.add(child_info);
                           }
                        }
                     }

                     node = new FileNode(file.getName(), total, true, entry.depth, childList);
                  } else {
                     // A file's size is its length, and its null child list is written as JSON
                     // null by toJson.
                     node = new FileNode(file.getName(), file.length(), false, entry.depth, (ArrayList)null);
                  }

                  fileNodeMap.put(file, node);
                  stack.pop();
               }
            }
         }

         // The root entry is processed last, so for a non-null dir this returns its node.
         return fileNodeMap.get(dir);
      }
   }

   /**
    * Recursive, so nesting follows tree depth. Keys are n for name, s for size, dir, d for depth
    * and sd for children; a directory with an empty list gets an empty array, while a file or
    * pruned directory gets JSON null. A JSONException yields an empty object at that level.
    */
   public static JSONObject toJson(FileNode root) {
      if (root == null) {
         return null;
      } else {
         try {
            JSONObject node = new JSONObject();
            node.put("n", root.name);
            node.put("s", root.size);
            node.put("dir", root.isDir);
            node.put("d", root.depth);
            if (root.children != null) {
               JSONArray list = new JSONArray();
               for (FileNode child : root.children) {
                  JSONObject c = toJson(child);
                  if (c != null) {
                     list.put(c);
                  }
               }

               node.put("sd", list);
            } else {
               node.put("sd", JSONObject.NULL);
            }

            return node;
         } catch (Exception e) {
            return new JSONObject();
         }
      }
   }

   /**
    * Drops the child list of each reachable node whose depth is at least maxDepth. Depth counts
    * from the scan root at 0, so with maxDepth 2 a top-level entry (depth 1) keeps its children,
    * and those depth-2 entries stay but lose theirs. root must be non-null, since ArrayDeque
    * rejects null.
    */
   public static void pruneDepth(FileNode root, int maxDepth) {
      ArrayDeque<FileNode> stack = new ArrayDeque<FileNode>();
      stack.push(root);

      while(!stack.isEmpty()) {
         FileNode node = stack.pop();
         if (node.depth > maxDepth - 1) {
            node.children = null;
         } else if (node.children != null) {
            for (FileNode child : node.children) {
               stack.push(child);
            }
         }
      }

   }

   /**
    * At each level, removes children smaller than thresholdBytes before descending into the
    * survivors, so a removed directory takes its whole subtree along. The root itself is never
    * removed and sizes are not recomputed. With a 5 MB threshold of 5,242,880 bytes, a 4 MB
    * directory is dropped.
    */
   public static void pruneSmall(FileNode root, long thresholdBytes) {
      if (root != null) {
         ArrayDeque<FileNode> stack = new ArrayDeque<FileNode>();
         stack.push(root);

         while(!stack.isEmpty()) {
            FileNode node = stack.pop();
            if (node.children != null) {
               Iterator<FileNode> it = node.children.iterator();

               while(it.hasNext()) {
                  if (it.next().size < thresholdBytes) {
                     it.remove();
                  }
               }

               for (FileNode child : node.children) {
                  stack.push(child);
               }
            }
         }

      }
   }

   /**
    * By position: the depth limit, the pruning threshold in MB, the JSON length cap in units of
    * 1024 characters, the output map and the abnormal-size limit in MB. Nothing is written when
    * app is null.
    */
   public static void collectDiskUsage(Application app, int maxDepth, int minSizeMB, int maxJsonKB, HashMap<String, String> result, int abnormalSizeMB) {
      if (app != null) {
         // The parent of the files directory is the app's data directory, so files, cache and
         // their siblings become top-level children.
         File internalRoot = app.getFilesDir().getParentFile();
         FileNode internalTree = scanDirectory(internalRoot);
         FileNode tinker = null;
         if (internalTree != null && internalTree.children != null) {
            for (FileNode child : internalTree.children) {
               // files and cache keep one more level of detail than other top-level entries.
               if (!"files".equals(child.name) && !"cache".equals(child.name)) {
                  if ("tinker".equals(child.name)) {
                     tinker = child;
                  } else {
                     pruneDepth(child, maxDepth);
                  }
               } else {
                  pruneDepth(child, maxDepth + 1);
               }
            }

            // tinker leaves the tree here; removing null when there is no tinker entry leaves the
            // list unchanged.
            internalTree.children.remove(tinker);
         }

         if (tinker != null) {
            // Whole megabytes, truncated, so 3.9 MB reports as 3.
            result.put("tinker", String.valueOf((int)(tinker.size / 1024L / 1024L)));
         } else {
            result.put("tinker", "0");
         }

         // The threshold is in MB; 5 gives 5,242,880 bytes.
         long minSize = (long)minSizeMB * 1024L * 1024L;
         pruneSmall(internalTree, minSize);
         File externalRoot = app.getExternalFilesDir((String)null);
         // Null when external storage is unavailable; scanDirectory then returns null and
         // pruneSmall skips it.
         externalRoot = externalRoot != null ? externalRoot.getParentFile() : null;
         FileNode externalTree = scanDirectory(externalRoot);
         if (externalTree != null && externalTree.children != null) {
            for (FileNode child : externalTree.children) {
               if (!"files".equals(child.name) && !"cache".equals(child.name)) {
                  pruneDepth(child, maxDepth);
               } else {
                  pruneDepth(child, maxDepth + 1);
               }
               // The prefix keeps external entries distinct from internal ones of the same name
               // once both share one list.
               child.name = "ex-" + child.name;
            }
         }

         pruneSmall(externalTree, minSize);
         String mantoGame = "0";
         // The lookup sees the already pruned tree, and "manto" counts only as a direct child of
         // the internal files directory.
         if (internalTree != null && internalTree.children != null) {
            for (FileNode child : internalTree.children) {
               if (child != null && "files".equals(child.name) && child.children != null) {
                  for (FileNode c : child.children) {
                     if ("manto".equals(c.name)) {
                        // more than 200 MB
                        if (c.size > 209715200L) {
                           mantoGame = "1";
                        }
                        break;
                     }
                  }
               }
            }
         }

         long totalAppSize = 0L;
         if (internalTree != null && internalTree.children != null) {
            // The total is set only when the internal tree has children, and external size and
            // entries are merged only in that case.
            totalAppSize = internalTree.size;
            if (externalTree != null) {
               totalAppSize += externalTree.size;
               internalTree.children.addAll(externalTree.children);
            }
         }

         if (tinker != null) {
            // tinker was counted in the internal scan total, so its size is taken back out.
            totalAppSize -= tinker.size;
         }

         // An abnormalSizeMB of 2048 puts the limit at 2,147,483,648 bytes.
         boolean isError = totalAppSize > (long)abnormalSizeMB * 1024L * 1024L;
         result.put("totalAppSize", String.valueOf(totalAppSize));
         result.put("mantoGame", mantoGame);
         result.put("isError", isError ? "1" : "0");
         JSONObject rootJson = toJson(internalTree);
         String jsonStr = null;
         if (rootJson != null) {
            // Only the children array of the merged root is reported, not the root node itself.
            JSONArray arr = rootJson.optJSONArray("sd");
            if (arr != null) {
               jsonStr = arr.toString();
            }
         }

         if (jsonStr != null) {
            if (maxJsonKB == 0) {
               // 0 selects the default cap of 512.
               maxJsonKB = 512;
            }

            // The cap counts characters, so 512 allows up to 524,287, and a longer string leaves
            // "root" out entirely.
            if (jsonStr.length() < maxJsonKB * 1024) {
               result.put("root", jsonStr);
            }
         }
      }
   }

   /**
    * Node of the size tree; size, isDir and depth are fixed at scan time, name changes for the
    * external prefix, and children is trimmed or nulled by pruning.
    */
   public static final class FileNode {
      public final long size;
      public final boolean isDir;
      public final int depth;
      public String name;
      public ArrayList<FileNode> children;

      public FileNode(String name, long size, boolean isDir, int depth, ArrayList<FileNode> children) {
         this.name = name;
         this.size = size;
         this.isDir = isDir;
         this.depth = depth;
         this.children = children;
      }
   }
}
