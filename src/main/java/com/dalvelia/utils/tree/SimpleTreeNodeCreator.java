/*
 * Builds trees of nodes whose key and value are both the path segment, merging paths that share a
 * prefix. Every entry point ends in addPathNode, which walks down from a root and creates missing
 * children. Integer trees start from a (0, 0) root and string trees from a ("ROOT", "ROOT") root.
 * Each call returns that root rather than the last node of the path. String paths are split by a
 * regular expression, which is a dot by default.
 */
package com.dalvelia.utils.tree;

import com.dalvelia.utils.arrays.Arr;

public class SimpleTreeNodeCreator {
    public static SimpleTreeNode<Integer,Integer>createFromPath(int[]path) {
        return createFromPath(null,path);
    }
    
    /**
     * A null node starts a new tree; a given node is extended in place.
     */
    protected static SimpleTreeNode<Integer,Integer>createFromPath(SimpleTreeNode<Integer,Integer>node, int[]path) {
        Integer[]pathConverted = Arr.convertArrayIntToInteger(path);
        if(node == null) {
            node = new SimpleTreeNode<>(0,0);
        }
        return addPathNode(node,pathConverted);
    }
    
    public static SimpleTreeNode<Integer,Integer>createFromPath(int[][]paths) {
        return createFromPath(null,paths);
    }
    
    /**
     * Each row of paths becomes one path added under the same root.
     */
    protected static SimpleTreeNode<Integer,Integer>createFromPath(SimpleTreeNode<Integer,Integer>node, int[][]paths) {
        Integer[][]pathsConverted = Arr.convertArrayIntToInteger(paths);
        if(node == null) {
            node = new SimpleTreeNode<>(0,0);
        }
        return addPathNode(node,pathsConverted);
    }
    
    /**
     * Unlike the protected overload, this always starts from a fresh root.
     */
    public static SimpleTreeNode<Integer,Integer>createFromPath(Integer[]path) {
        SimpleTreeNode<Integer,Integer>root = new SimpleTreeNode<>(0,0);
        return addPathNode(root,path);
    }
    
    protected static SimpleTreeNode<Integer,Integer>createFromPath(SimpleTreeNode<Integer,Integer>node, Integer[]path) {
        if(node == null) {
            node = new SimpleTreeNode<>(0,0);
        }
        return addPathNode(node,path);
    }
    
    /**
     * Threads one tree through all the comma-separated paths: the first call creates the root and
     * later calls add to it, so "a.b,a.c" gives ROOT with one child a that holds b and c.
     */
    public static SimpleTreeNode<String,String>createFromMultiPath(String multiPaths) {
        SimpleTreeNode<String,String>tree = null;
        
        String[]paths = multiPaths.split(",");
        for(String current: paths) {
            tree = SimpleTreeNodeCreator.createFromPath(tree,current);
        }
        
        return tree;
    }
    
    public static SimpleTreeNode<String,String>createFromPath(String path) {
        return createFromPath((SimpleTreeNode<String,String>)null, path);
    }
    
    protected static SimpleTreeNode<String,String>createFromPath(SimpleTreeNode<String,String>node, String path) {
        return createFromPath(node, path, "\\.");
    }
    
    /**
     * The delimiter is a regular expression, so a literal dot must be escaped; String.split also
     * drops trailing empty pieces.
     */
    public static SimpleTreeNode<String,String>createFromPath(String path, String delimiter) {
        return createFromPath(null,path, delimiter);
    }
    
    protected static SimpleTreeNode<String,String>createFromPath(SimpleTreeNode<String,String>node, String path, String delimiter) {
        String[]pathSplit = path.split(delimiter); 
        return createFromPath(node,pathSplit);
    }
    
    public static SimpleTreeNode<String,String>createFromPath(String[]path){
        return createFromPath(null,path);
    }
    
    protected static SimpleTreeNode<String,String>createFromPath(SimpleTreeNode<String,String>node, String[]path){
        if(node == null) {
            node = new SimpleTreeNode<>("ROOT","ROOT");
        }
        return addPathNode(node,path);
    }
    
    protected static <T> SimpleTreeNode<T,T> addPathNode(SimpleTreeNode<T,T> node, T[][]paths) {
        for(T[]currentPath: paths) {
            addPathNode(node,currentPath);
        }
        
        return node;
    }
    
    // Walks the path from the given node, creating missing children; returns the given node
    protected static <T> SimpleTreeNode<T,T> addPathNode(SimpleTreeNode<T,T> node, T[]path) {
        // A null or empty path leaves the tree unchanged.
        if(path == null || path.length <= 0) {
            return node;
        }
        
        SimpleTreeNode<T,T>currentNode = node;
        for(T currentPathPart: path) {
            // Reusing an existing child with the same key is what lets paths with a common prefix
            // share nodes.
            SimpleTreeNode<T,T> nextNode = currentNode.getChild(currentPathPart);
            if (nextNode == null) {
                nextNode = new SimpleTreeNode<>(currentPathPart,currentPathPart);
                currentNode.addChild(nextNode);
            }
            
            currentNode = nextNode;
        }
        return node;
    }
    
    public static void main(String[]args) {
        SimpleTreeNode<String,String>tree = null;
        String path = "a.b.c.d";
        String[]pathParts = path.split("\\.");
        // The repeated and shorter paths add nothing, so this prints the single chain ROOT, a, b,
        // c, d, e, each one level deeper than the last.
        String multiPaths = "a.b.c.d,a.b.c,a.b.c.d.e,a.b.c,a.b";
        
        tree = SimpleTreeNodeCreator.createFromPath(path);
        System.out.println(tree.toString());
        
        tree = SimpleTreeNodeCreator.createFromPath(pathParts);
        System.out.println(tree.toString());
        
        tree = SimpleTreeNodeCreator.createFromMultiPath(multiPaths);
        System.out.println(tree.toString());
    }
}
