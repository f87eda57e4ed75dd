public class LayoutNode extends Actor2 {
	public short originX, originY;
	public boolean clipChildren; // children are drawn clipped to this node's area
	public byte index = -1;
	public Actor2 prevSibling;
	public Actor2 firstChild;

	public LayoutNode(){}

	/**
	 * Children are drawn with the offset moved by x - originX. E.g. parent offset 10, x 30,
	 * originX 5 gives offset 35, and the node's left edge is 35 + 5 = 40.
	 */
	public void layout(RenderState renderState){
		// shift the render offset by this node's position relative to its scroll origin
		short dx = (short)(x - originX);
		short dy = (short)(y - originY);

		renderState.limit += dx;
		renderState.boxY += dy;

		if (clipChildren) {
			short clipX = renderState.clipX;
			short clipY = renderState.clipY;
			short clipWidth = renderState.clipWidth;
			short clipHeight = renderState.clipHeight;

			// this node's box on screen
			short left = (short) (renderState.limit + originX);
			short top = (short) (renderState.boxY + originY);
			short nodeWidth = width;

			// Right and bottom are kept as ints, so the sums do not wrap before they are compared.
			int clipRight = clipX + clipWidth;
			int right = left + nodeWidth;
			int clipBottom = clipY + clipHeight;
			int bottom = top + height;

			// intersect the current clip with this node's area
			if (clipX > left) { left = clipX; }
			if (clipY > top) { top = clipY; }
			if (clipRight < right) { right = clipRight; }
			if (clipBottom < bottom) { bottom = clipBottom; }

			short visibleWidth = (short) (right - left);
			short visibleHeight = (short) (bottom - top);

			// An empty intersection skips the children entirely. E.g. a clip of 0..240 and a node
			// at 200..300 leave a width of 40.
			if (visibleWidth > 0 && visibleHeight > 0) {
				GameUtil.setClip(left, top, visibleWidth, visibleHeight, renderState);
				
				GameUtil.drawChildren(renderState, this);
				
				// restore the previous clip
				GameUtil.setClip(clipX, clipY, clipWidth, clipHeight, renderState);
			}
		} else {
			GameUtil.drawChildren(renderState, this);
		}

		// undo the offset shift
		renderState.limit = (short)(renderState.limit + (short)-dx);
		renderState.boxY = (short)(renderState.boxY + (short)-dy);
	}

	public final void setVisible(boolean visible) {
		Actor2 child;
		// Children are hidden or shown before the node itself. Then -122 is posted with 1 or 0.
		for (child = this.firstChild; child != null; child = child.next) {
			child.setVisible(visible);
		}
		super.setVisible(visible);
		
		GameUtil.postEvent(this, -122, visible ? 1 : 0, this);
	}

	// The keys go to the child that index names, and on down to its own focus.
	public Actor2 getFocusTarget() {
		// A negative index, or no child at it, keeps the focus on this node.
		Actor2 child = index < 0 ? null : CityUtils.nodeAt(index, this);
		return child == null ? this : child.getFocusTarget();
	}

	// The node is in the screen tree and shown.
	public boolean isReady() {
		return parentNode != null && isVisible();
	}

	public void onPaint(int command, boolean isQuery, Tweener params){
		if(isQuery){
			switch(command){
			case 14:{
				short[] bounds;
				short newX = (bounds = GameCore.readBounds(params))[0];
				short newY = bounds[1];
				short newWidth = bounds[2];
				short newHeight = bounds[3];
				
				short oldX = x;
				short oldY = y;
				
				// Children move by the same delta. A move from x 10 to 25 shifts each child by 15.
				GameUtil.setBounds(newX, newY, newWidth, newHeight, this);
				
				GameCore.offsetChildren((short)(newX - oldX), (short)(newY - oldY), this);
				return;
			}
			}
		} else {
			switch(command){
			case 14:{
				GameCore.writeBounds(x, y, width, height, params);
				return;
			}
			}
		}
		super.onPaint(command, isQuery, params);
	}

	public void readFrom(Reader stream){
		GameUtil.readBase(stream, this);
		
		// Fields are read in this fixed order. A count of 0 or less reads no children.
		originX = GameCore.readShort(stream);
		originY = GameCore.readShort(stream);
		
		clipChildren = (GameCore.readByte(stream.source) != 0);
		
		index = GameCore.readByte(stream.source);
		
		// number of child nodes that follow
		short count = GameCore.readShort(stream);
		for(int i = 0; i < count; i++){
			Actor2 actor2 = (Actor2) GameCore.readObject((byte) 67, true, stream);
			
			actor2.setParent(this);
		}
	}

}
