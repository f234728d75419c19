package com.selrario.smartgraph.graphview;

import com.selrario.smartgraph.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javafx.geometry.Point2D;
import javafx.scene.shape.Circle;

/**
 * Parent placement assuming a tree structure.
 * 
 */
public class SmartParentPlacementStrategy implements SmartPlacementStrategy {
    
    private final static int PARENT_NODE_RADIUS = 50;
    private final static int DEFAULT_COLLISION_RETRIES = 3;
    private final static double COLLISION_DETECT_THRESHOLD = 0.65;
    
    /**
     * Set at the start of place and cleared at its end; this strategy never animates.
     */
    private boolean isPlacingInProgress = false;
    
    private SmartGraphVertex<?> rootNode = null;
    /**
     * Kept across calls, so nodes placed before keep their positions and later calls skip them.
     */
    private List<SmartGraphVertex<?>> placedNodes = new ArrayList<>();
    /**
     * Hops from the root for each node. Rebuilt on every call and read by sort.
     */
    private Map<SmartGraphVertex<?>, Integer> hops = new HashMap<>();
    /**
     * Last angle, in degrees, given to a child of each parent. It grows by 45 per child, so one
     * parent has eight slots before repeating.
     */
    private Map<SmartGraphVertex<?>, Double> childAngles = new HashMap<>();
    private Point2D center = null;
    
    @Override
    public <V, E> void place(double width, double height, Graph<V, E> theGraph, Collection<? extends SmartGraphVertex<V>> nodes, boolean animate, boolean autoLayout) {
        isPlacingInProgress = true;
        
        // Must run first: it finds the root node and fills hops, which sort reads.
        processNodes(nodes);
        
        if (rootNode == null) {
            // No root node found, use circular layout instead
            SmartCircularSortedPlacementStrategy circularStrategy = new SmartCircularSortedPlacementStrategy();
            circularStrategy.place(width, height, theGraph, nodes, animate, autoLayout);
            isPlacingInProgress = false;
            return;
        }
        
        // Get the center coordinates
        center = getCenter(width, height);
        
        // Get collection of nodes sorted based on hops from root node
        Collection<SmartGraphVertex<?>> sortedNodes = sort(nodes);
        
        // Iterate through each node in the sorted-node collection
        for (SmartGraphVertex<?> node : sortedNodes) {
            // Skip any that were already previously placed
            if (placedNodes.contains(node)) {
                continue;
            }
            
            Point2D p;
            SmartGraphVertexNode<V> vertexNode = (SmartGraphVertexNode)node;
            SmartGraphVertexNode<V> parentNode = (SmartGraphVertexNode)vertexNode.getParentNode();
            
            // If node does not have a parent it is not part of tree
            // so randomly position it close to the center
            if (parentNode == null) {
                Random ran = new Random();
                // The offset is 25 to 74 pixels to either side, chosen with about even odds, so
                // such a node never lands exactly on the center.
                int deltaX = ran.nextInt(10) > 4 ? -25-ran.nextInt(50) : 25+ran.nextInt(50);
                int deltaY = ran.nextInt(10) > 4 ? -25-ran.nextInt(50) : 25+ran.nextInt(50);
                vertexNode.setPosition(center.getX()+deltaX, center.getY()+deltaY);
            }
            else {
                // Determine the location in an open space around the parent node
                // and check for collisions with existing nodes still retrying any 
                // that will cause an overlapping circle. Even if retries all 
                // fail it will continue as this won't prevent repositioning later.
                boolean nodeCollisions = true;
                p = null;
                Random ran = new Random();
                // At most three attempts. Each attempt takes the parent's next angle, so a failed
                // attempt uses up a slot. After the last attempt p is used even if it still
                // collides.
                for (int collisionRetries = DEFAULT_COLLISION_RETRIES; nodeCollisions && collisionRetries > 0; collisionRetries--) {
                    nodeCollisions = false;

                    // Find an open angle around parent node
                    if (childAngles.get(parentNode) == null)
                        childAngles.put(parentNode, 0.0);
                    // The first child gets 45; slots run 45, 90, ... 315, then 360 wraps to 0.
                    double angle = childAngles.get(parentNode) + 45.0;
                    if (angle >= 360.0)
                        angle = 0.0;
                    childAngles.put(parentNode, angle);

                    // Determine position in the open space around the parent based on angle
                    p = getNodePosition(PARENT_NODE_RADIUS+ran.nextInt(20), angle);
                    // Y is subtracted because screen y grows downward while getNodePosition
                    // measures y upward.
                    Circle newNodeCircle = new Circle(
                        parentNode.getPosition().getX()+p.getX(), 
                        parentNode.getPosition().getY()-p.getY(), 
                        vertexNode.getRadius()*COLLISION_DETECT_THRESHOLD
                    );

                    // Check for collisions with existing nodes
                    for (SmartGraphVertex<?> placedNode : placedNodes) {
                        // Tests against the bounding square of each placed node's shrunk circle.
                        // Any single hit forces another attempt.
                        nodeCollisions |= newNodeCircle.intersects(
                            placedNode.getPositionCenterX()-placedNode.getRadius()*COLLISION_DETECT_THRESHOLD, 
                            placedNode.getPositionCenterY()-placedNode.getRadius()*COLLISION_DETECT_THRESHOLD,
                            placedNode.getRadius()*2.0*COLLISION_DETECT_THRESHOLD, 
                            placedNode.getRadius()*2.0*COLLISION_DETECT_THRESHOLD
                        );
                    }
                }
                vertexNode.setPosition(
                    parentNode.getPosition().getX()+p.getX(), 
                    parentNode.getPosition().getY()-p.getY()
                );
            }
            // Recorded so that later nodes test against it and later calls skip it.
            placedNodes.add(vertexNode);
        }
        
        isPlacingInProgress = false;
    }
    
    /**
     * Sorts the nodes by their hops from the root node so they can be
     * positioned from the innermost outward, so that parents are
     * positioned before their children.
     * 
     * @param nodes the nodes to be sorted.
     * @return a sorted collection of nodes
     */
    protected Collection<SmartGraphVertex<?>> sort(Collection<? extends SmartGraphVertex<?>> nodes) {
        List<SmartGraphVertex<?>> list = new ArrayList<>();
        list.addAll(nodes);
        Collections.sort(list, new Comparator<SmartGraphVertex<?>>() {
            @Override
            public int compare(SmartGraphVertex<?> t, SmartGraphVertex<?> t1) {
                // Every node must have an entry in hops. Ascending hops puts parents before their
                // children. Collections.sort is stable, so ties keep input order.
                return hops.get(t).compareTo(hops.get(t1));
            }
        });
        return list;
    }
    
    @Override
    public boolean isPlacingInProgress() {
        return isPlacingInProgress;
    }

    @Override
    public Point2D getCenter() {
      return center;
    }

    @Override
    public Point2D getCenter(double width, double height) {
        return new Point2D(width/2.0, height/2.0);
    }
    
    /**
     * Processes the nodes to verify that the required root 
     * node is present and to establish the hops from each
     * node to the root node.
     * 
     * @param nodes the nodes to be processed.
     */
    private void processNodes(Collection<? extends SmartGraphVertex<?>> nodes) {
        hops.clear();
        
        // Remove any vertex that no longer exists
        Iterator<SmartGraphVertex<?>> iter = placedNodes.listIterator();
        while (iter.hasNext()) {
             SmartGraphVertex<?> node = iter.next();
             if (!nodes.contains(node)) {
                 iter.remove();
                 hops.remove(node);
                 childAngles.remove(node);
             }
        }
        
        // Process nodes to find root node
        for (SmartGraphVertex<?> vertex : nodes) {
            // Only the first parentless node in iteration order becomes root, and it is kept
            // across calls.
            if (rootNode == null && vertex.getParentNode() == null) {
                rootNode = vertex;
                break;
            }
        }
        
        // If no root node cannot place these nodes using this strategy
        if (rootNode == null)
            return;
        
        // Obtain the hops from root for each of the nodes
        for (SmartGraphVertex<?> vertex : nodes) {
            // Counts ancestors: the root gets 0 and its children get 1. In a parent cycle each
            // ancestor counts once.
            int hopLevel = 0;
            SmartGraphVertex<?> parentNode = vertex.getParentNode();
            Set<SmartGraphVertex<?>> ancestors = new HashSet<>();
            while (parentNode != null && ancestors.add(parentNode)) {
                hopLevel++;
                parentNode = parentNode.getParentNode();
            }
            
            // If first time then add otherwise update hop-level map
            hops.put(vertex,hopLevel);
        }
    }
    
    /**
     * Gets the (x,y) position for a node based on the radius from its 
     * parent node and an angle between this and the vertical axis
     * that passes through the parent's center.
     * 
     * @param radiusFromParent the radius to position new child node from its parent node
     * @param radiusAngle the angle, in degrees, at which to place the new child
     * @return (x,y) position relative to parent node
     */
    private Point2D getNodePosition(double radiusFromParent, double radiusAngle) {
        // Angle 0 gives (0, r), straight above the parent; 90 gives (r, 0), to its right. For
        // example r=50 at 90 degrees gives (50, 0).
        double xPos = radiusFromParent * Math.sin(radiusAngle*Math.PI/180.0);
        double yPos = radiusFromParent * Math.cos(radiusAngle*Math.PI/180.0);
        return new Point2D(xPos, yPos);
    }
    
}
