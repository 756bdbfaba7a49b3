// Stand-in for the perspective camera of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

public class PerspectiveCamera extends Camera {}
