package app.parse;

import app.core.Diagnostics;
import app.format.Logger;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

final class MapLoader extends SpecParser {

	private int entryIndex;
	private int[] indexMap;
	private final RatingScorer network;

	MapLoader(RatingScorer network, BufferedReader in, Logger reporter) {
		super(network, in, reporter);
		this.network = network;
		network.firstSplit = new TallyTable(false);
		network.secondSplit = new TallyTable(false);
		this.hasMethodEntries = false;
		this.methodTable = null;
		this.hasFieldEntries = true;
		this.hasSuperEntries = false;
		this.hasStaticEntries = false;
	}

	public boolean consumeLine(String line, int startLine) {

		lineNumber = startLine;
		entryIndex = 0;

		try {
			readHeader();

			do {
			
				currentLine = reader.readLine();
				lineNumber++;
				if(currentLine == null) break;
				
				{
				   
					int spaceAt = currentLine.indexOf(' ');
					String keyword, value;
					
					if (spaceAt == -1) {
						keyword = currentLine;
						value = null;
					} else {
						keyword = currentLine.substring(0, spaceAt);
						value = currentLine.substring(spaceAt + 1);
					}
					 
					if(keyword.equals(decodeText2(""))) {
						readStringSection(value);
						continue;
					}

					if(keyword.equals(decodeText2(""))) {
						readTilesSection(value);
						continue;
					}

					if(keyword.equals(decodeText2(""))) {
						readRoutes(value);
						continue;
					}

				}

				skipSection();
			}
			while(true);
		}

		catch(IOException e) {
			reporter.reportError(new StringBuffer().append(decodeText2("")).append(lineNumber).append(decodeText2("")).toString());
			return false;
		}
		catch(NumberFormatException e) {
			reporter.reportError(new StringBuffer().append(decodeText2("")).append(lineNumber).append(decodeText2("")).toString());
			return false;
		}
		catch(ParseException pe) {

			String detail = pe.detail != null? pe.detail : "";

			if(pe.detail != null) {
				detail = new StringBuffer().append(decodeText2("")).append(pe.detail).append("").toString();
				if(Diagnostics.isEnabled()) System.out.println(new StringBuffer().append(decodeText2("")).append(lineNumber).append(decodeText2("")).append(pe.detail).toString());
			}
			 
			if(pe.code == 1) {
				reporter.reportError(new StringBuffer().append(decodeText2("")).append(lineNumber).append(decodeText2("")).append(detail).toString());
			}
			else if(pe.code == 2) {
				reporter.reportError(new StringBuffer().append(decodeText2("")).append(lineNumber).append(decodeText2("")).append(detail).toString());
			}

			return false;
		}
		catch(NullPointerException e) {

			if(Diagnostics.isEnabled()) e.printStackTrace();

			reporter.reportError(new StringBuffer().append(decodeText2("")).append(lineNumber).append(decodeText2("")).toString());
			return false;
		}
		catch(ArrayIndexOutOfBoundsException e) {
			if(Diagnostics.isEnabled()) e.printStackTrace();

			reporter.reportError(new StringBuffer().append(decodeText2("")).append(lineNumber).append(decodeText2("")).toString());
			return false;
		}
		catch(StringIndexOutOfBoundsException e) {
			if(Diagnostics.isEnabled()) e.printStackTrace();

			reporter.reportError(new StringBuffer().append(decodeText2("")).append(lineNumber).append(decodeText2("")).toString());
			return false;
		}

		catch(OutOfMemoryError e) {
			cache = null;
			network.firstSplit = null;
			if(Diagnostics.isEnabled()) e.printStackTrace();

			reporter.reportError(new StringBuffer().append(decodeText2("")).append(lineNumber).append(decodeText2("")).toString());
			return false;
		}

		reporter.logMessage(decodeText2(""));
		buildIndexes();
		
		Enumeration enumeration = symbolTable.elements();
		int count = symbolTable.size();
		if (count > 0) {
			network.events = new GroupNode[count];
		}

		int slot = 0;
		while (enumeration.hasMoreElements()) {
			network.events[slot] = (GroupNode)enumeration.nextElement();
			network.events[slot].index = slot;
			slot++;
		}
		symbolTable = null;

		count = cache.size();
		network.points = new GroupedNode[count];

		for (int i = 0; i < count; i++) {
			
			network.points[i] = (GroupedNode)cache.get(i);
			network.points[i].index = i;

		}

		// span from the cursor range when it is valid, else from the latest node end
		if (RatingScorer.getCursorX(network) > -1 && RatingScorer.getCursorY(network) > RatingScorer.getCursorX(network)) {

			network.durationMs = RatingScorer.getCursorY(network) - RatingScorer.getCursorX(network);
			network.timed = true;
		}
		else {
		
			long max = 0L;

			for (int i = 0; i < network.points.length; i++) {
			
				long end = network.points[i].getEndTime();
				if(end > max) max = network.points[i].getEndTime();
			}
			
			network.durationMs = max;
			network.timed = true;
		}  

		network.updateSummary();

		reporter.logMessage(decodeText2(""));

		{
			boolean result = resolveLinks(-580735733);
			
			if(result) {
				network.resolveDisplayName();
			}
			else {
				reporter.reportError(decodeText2(""));
			}
			
			return result;
		}
	}

	private final void readHeader() throws IOException, ParseException {

		boolean hasSizeMode = false;
		boolean hasScaleX = false, hasScaleY = false;
		boolean hasMinX = false, hasMinY = false;
		boolean hasMaxX = false, hasMaxY = false;
		boolean hasSteps = false;
		int scaleX = 0, scaleY = 0;
		int minX = 0, minY = 0;
		int maxX = 0, maxY = 0;
		int steps = 0;
		String sizeMode = null;
		Token token;

		do {

			currentLine = reader.readLine();
			lineNumber++;
			if(currentLine == null) break;
			token = parseToken(currentLine);

			if (token == null) {
				if (currentLine.equals(decodeText2(""))) break;
				else {
					throw new ParseException(this, 2);
				}
			}

			if(token.name.equals(decodeText2(""))) {
				network.summary = unquote(token.value);
				if(token.value.indexOf(decodeText2("")) >= 0) {
					RatingScorer.setReversed(network, true);
				}
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				RatingScorer.setTitle(network, unquote(token.value));
				if (token.value.indexOf(decodeText2("")) >= 0) {
					RatingScorer.setReversed(network, true);
				}
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				RatingScorer.setFooter(network, unquote(token.value));
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				RatingScorer.setSubtitle(network, unquote(token.value));
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				RatingScorer.setCaption(network, unquote(token.value));
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				if(token.value.equals(decodeText2(""))) RatingScorer.setCompact(network, true);
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				network.title = unquote(token.value);
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				network.subtitle = unquote(token.value);
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				RatingScorer.setCursorX(network, Integer.parseInt(token.value));
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				RatingScorer.setCursorY(network, Integer.parseInt(token.value));
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				if(token.value.length() > 5 && token.value.substring(2, 4).equals(decodeText2(""))) network.version = 3;
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				sizeMode = token.value;
				hasSizeMode = true;
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				scaleX = Integer.parseInt(token.value);
				hasScaleX = true;
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				scaleY = Integer.parseInt(token.value);
				hasScaleY = true;
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				minX = Integer.parseInt(token.value);
				hasMinX = true;
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				minY = Integer.parseInt(token.value);
				hasMinY = true;
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				maxX = Integer.parseInt(token.value);
				hasMaxX = true;
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				maxY = Integer.parseInt(token.value);
				hasMaxY = true;
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				steps = Integer.parseInt(token.value);
				hasSteps = true;
				continue;
			}
			
		}
		while(true);

		// coefficients when both ranges are given, else a plain axis pair
		if (hasScaleX && hasScaleY && hasMinX && hasMinY && hasSteps && steps > 0 && scaleX > 0 && scaleY > 0) {
	
			double x = (double)minX / scaleX;
			double y = (double)minY / scaleY;

			if (hasSizeMode && hasMaxX && hasMaxY) {
				double x2 = (double)maxX / scaleX;
				double y2 = (double)maxY / scaleY;

				if (sizeMode.equals(decodeText2("")) || sizeMode.equals(decodeText2(""))) {
					network.computeCoefficients(steps, x, x2, y, y2);
				} 
				else {
					network.computeCoefficientsAltFull(steps, x, x2, y, y2);
				} 
			}
			else if(y > x * 3.802) {
				network.computeCoefficientsAlt(steps, x, y);
			} 
			else {
				network.computeCoefficientsFromAxes(steps, x, y); 
			} 
		} 
		
		//summary line
		
		if (RatingScorer.getTitle(network) == null || RatingScorer.getFooter(network) == null || RatingScorer.getSubtitle(network) == null || RatingScorer.getSubtitle(network).indexOf(' ') <= 0) return;
		else network.summary = new StringBuffer().append(RatingScorer.getSubtitle(network).substring(0, RatingScorer.getSubtitle(network).indexOf(' '))).append(' ').append(RatingScorer.getTitle(network)).append(' ').append(RatingScorer.getFooter(network)).toString();
	}

	private void readStringSection(String sectionHeader) throws IOException, ParseException {

		if(sectionHeader == null) {
			skipSection();
			return;
		}
		
		if(sectionHeader.equals(decodeText2(""))) {
			readStringTable();
		}
		else {
			skipSection();
		}
	}

	private void readStringTable() throws IOException, NumberFormatException, ParseException {

		int count = 0;
		boolean hasFormat = false, hasCount = false;
		Token token;
		
		reporter.logMessage(decodeText2(""));

		do {
		
			currentLine = reader.readLine();
			lineNumber++;
			if(currentLine == null) {
				throw new ParseException(this, 2);
			}
			token = parseToken(currentLine);

			if (token == null) {
				if (currentLine.equals(decodeText2(""))) break;
				throw new ParseException(this, 2);
			}

			if(token.name.equals(decodeText2(""))) {
				hasCount = true;
				count = Integer.parseInt(token.value);
				continue;
			}

			if(token.name.equals(decodeText2(""))) {
				hasFormat = true;
				if(!token.value.equals(decodeText2(""))) {
					throw new ParseException(this, 2);
				}
			}
			
		}
		while(true);

		if (!hasFormat || !hasCount || count < 0 || count > Integer.MAX_VALUE - 2) {
			throw new ParseException(this, 2);
		}

		indexMap = new int[count + 2];

		{
			ClassRef items[] = new ClassRef[Math.min(count + 2, 65536)];
			Hashtable<String,Integer> offsets = new Hashtable<>(Math.min(count, 65536) * 2 + 11);
			int next;
			int index;
			
			items[0] = parseMethodRef(decodeText2(""));
			items[1] = parseMethodRef(decodeText2(""));
			offsets.put(decodeText2(""), new Integer(0));
			offsets.put(decodeText2(""), new Integer(1));
			indexMap[0] = 0;
			indexMap[1] = 1;
			
			next = 2;
			
			index = 0;
		
			try {
			
				while (true) {
				
					int spaceAt, value;
					String refID;
					
					currentLine = reader.readLine();
					lineNumber++;

					if (currentLine == null) break;

					if (currentLine.equals(decodeText2(""))) break;
					
					spaceAt = currentLine.indexOf(' ');

					if (spaceAt < 1) {
						throw new ParseException(this, 2);
					}
					else {
						value = Integer.parseInt(currentLine.substring(0, spaceAt));
					}

					if(value < 0 || value >= indexMap.length) throw new ParseException(this, 2);
					else if(value == 0) throw new ParseException(this, 1, decodeText2(""));
					else if(indexMap[value] > 0) throw new ParseException(this, 1, decodeText2(""));

					refID = currentLine.substring(spaceAt + 1);

					Integer entry = offsets.get(refID);

					if (entry == null) {
						if (next >= items.length) {
							throw new ParseException(this, 1, decodeText2(""));
						}
						items[next] = parseMethodRef(refID);
						offsets.put(refID, new Integer(next));
						indexMap[value] = next;
						next++;
					}
					else {
						indexMap[value] = entry.intValue();

						if (Diagnostics.isEnabled()) System.out.println(new StringBuffer().append(decodeText2("")).append(refID).append(decodeText2("")).append(value).append(decodeText2("")).append(indexMap[value]).toString());
					}

					index++;
				}
			}
			catch(StringIndexOutOfBoundsException e) {
				throw new ParseException(this, 2);
			}

			if (index != count) {
				throw new ParseException(this, 1, new StringBuffer().append(decodeText2("")).append(index).append(decodeText2("")).append(count).toString());
			} 
			else if (next > 65536) {
				throw new ParseException(this, 1, decodeText2(""));
			} 
			network.methodRefs = new ClassRef[next];
			System.arraycopy(items, 0, network.methodRefs, 0, next);
		}
	}

	private void readTilesSection(String tilesType) throws IOException, ParseException {

		if(tilesType == null) {
			skipSection();
		}
		else if(tilesType.equals(decodeText2(""))) {
			readTiles();
		}
		else {
			skipSection();
		}
	}

	private void readTiles() throws IOException, ParseException {

		GroupNode groupNode = null;
		GroupedNode node;
		Token token;
		String label = null;
		
		int startTime = 0, endTime = 0;
		int level = 0;
		int firstCount = 0, lastCount = 0;
		long rangeStart = 0, rangeEnd = 0;
		int firstSize = 0, lastSize = 0;
		boolean hasLevel = false;
		boolean hasFirstCount = false, hasLastCount = false;
		boolean hasRangeStart = false, hasRangeEnd = false;
		boolean hasFirstSize = false, hasLastSize = false;

		while (true) {

			currentLine = reader.readLine();
			lineNumber++;
			if(currentLine == null) throw new ParseException(this, 2);
			token = parseToken(currentLine);

			if (token == null) {
				node = new GroupedNode(label, groupNode, startTime, endTime);
				if (hasFirstCount && hasLastCount) {
					node.setCounts(firstCount, lastCount);
				}
				if (hasRangeStart && hasRangeEnd) {
					node.setRange(rangeStart, rangeEnd);
				}
				if (hasFirstSize && hasLastSize) {
					node.setSizes(firstSize, lastSize);
				}
				if (hasLevel) {
					node.setLevel(level);
				}
				
				cache.set(entryIndex++, node);
				node.index = entryIndex;
				
				while(true) {
				
					if(currentLine.equals(decodeText2(""))) {
						return;
					}

					if(currentLine.startsWith(decodeText2(""))) {
						currentLine = currentLine.substring(24);
						readEdges(node, currentLine);
					}
					else if(currentLine.startsWith(decodeText2(""))) {
						skipUntil(decodeText2(""));
					}
					else if(currentLine.startsWith(decodeText2(""))) {
						skipUntil(decodeText2(""));
					}
					else if(currentLine.startsWith(decodeText2(""))) {
						skipUntil(decodeText2(""));
					}
					else if(currentLine.startsWith(decodeText2(""))) {
						skipUntil(decodeText2(""));
					}
					else {
						throw new ParseException(this, 2);
					}

					currentLine = reader.readLine();
					lineNumber++;
					if(currentLine == null) {
						throw new ParseException(this, 2);
					}
				}
			}
				
			if(token.name.equals(decodeText2(""))) {
				if(token.value.equals(decodeText2(""))) {
					label = decodeText2("");
				}
				else {
					label = unquote(token.value);
				}
			}
			else if(token.name.equals(decodeText2(""))) {
				groupNode = (GroupNode)symbolTable.getByName(token.value);
				if(groupNode == null) {
					groupNode = new GroupNode(token.value, network);
					symbolTable.putByName(token.value, groupNode);
				}
			}
			else if(token.name.equals(decodeText2(""))) {
				startTime = Integer.parseInt(token.value);
			}
			else if(token.name.equals(decodeText2(""))) {
				endTime = Integer.parseInt(token.value);
			}
			else if(token.name.equals(decodeText2(""))) {
				level = Integer.parseInt(token.value);
				hasLevel = true;
			}
			else if(token.name.equals(decodeText2(""))) {
				firstCount = Integer.parseInt(token.value);
				hasFirstCount = true;
			}
			else if(token.name.equals(decodeText2(""))) {
				lastCount = Integer.parseInt(token.value);
				hasLastCount = true;
			}
			else if(token.name.equals(decodeText2(""))) {
				rangeStart = Long.parseLong(token.value);
				hasRangeStart = true;
			}
			else if(token.name.equals(decodeText2(""))) {
				rangeEnd = Long.parseLong(token.value);
				hasRangeEnd = true;
			}
			else if(token.name.equals(decodeText2(""))) {
				firstSize = Integer.parseInt(token.value);
				hasFirstSize = true;
			}
			else if(token.name.equals(decodeText2(""))) {
				lastSize = Integer.parseInt(token.value);
				hasLastSize = true;
			}
		}
	}

	private void readEdges(GroupedNode group, String columnNames) throws IOException, ParseException { 

		Hashtable table;
		Link adjLink;
		AccessFlags accessFlags;
		int[] tokenTypes = new int[10];
		int tokenCount = 0;

		boolean hasRangeStart = false;
		boolean hasRangeEnd = false;
		boolean rangeData;
		long rangeStart = 0l, rangeEnd = 0l;

		int pos, pos1, pos2, ilen;
		int index1, index2;
		int linkCount;
		Integer intID;
		char[] charBuffer;
		long value;

		reporter.logMessage(new StringBuffer().append(decodeText2("")).append(entryIndex).toString());

		{
			long span = group.getEndTime() - group.getStartTime();
			long cursorSpan = RatingScorer.getCursorY(network) - RatingScorer.getCursorX(network);
			int tableCapacity = 2 * (int)((double)network.methodRefs.length * span / cursorSpan) - 1;
			if(tableCapacity < 301) {
				tableCapacity = 301;
			}
			
			table = new Hashtable(tableCapacity);
		}

		{
			int linkFlags = RatingScorer.isCompact(network) ? 8 : RatingScorer.isReversed(network) ? 0 : 8;
			
			linkFlags |= 1;

			// one column code per header token, at most ten
			while (!columnNames.equals("") && tokenCount < 10) {
				String name;
				int index = columnNames.indexOf(' ');

				if(index < 1) {
					name = columnNames;
					columnNames = "";
				}
				else {
					name = columnNames.substring(0, index);
					columnNames = columnNames.substring(index + 1);
				}

				if(name.equals(decodeText2(""))) {
					tokenTypes[tokenCount] = 2097152;
					linkFlags |= 0x200400;
				}
				else if(name.equals(decodeText2(""))) {
					tokenTypes[tokenCount] = 16777216;
					linkFlags |= 0x1000802;
				}
				else if(name.equals(decodeText2(""))) {
					tokenTypes[tokenCount] = 4194304;
					linkFlags |= 0x400102;
					network.version = 3;
				}
				else if(name.equals(decodeText2(""))) {
					tokenTypes[tokenCount] = 1073741824;
					hasRangeStart = true;
					linkFlags |= 0x40000000;
					network.version = 3;
				}
				else if(name.equals(decodeText2(""))) {
					tokenTypes[tokenCount] = Integer.MIN_VALUE;
					hasRangeEnd = true;
					linkFlags |= 0x80000000;
					network.version = 3;
				}
				else if(name.equals(decodeText2(""))) {
					tokenTypes[tokenCount] = 67108864;
					linkFlags |= 0x4002000;
					network.version = 3;
				}
				else if(name.equals(decodeText2(""))) {
					tokenTypes[tokenCount] = 134217728;
					linkFlags |= 0x8008000;
					network.version = 3;
				}
				else if(name.equals(decodeText2(""))) {
					tokenTypes[tokenCount] = 268435456;
					linkFlags |= 0x10020000;
					network.version = 3;
				}
				else {
					tokenTypes[tokenCount] = 0;
				}
				
				tokenCount++;
			}

			rangeData = hasRangeStart && hasRangeEnd && network.isComputed();
		
			accessFlags = new AccessFlags(linkFlags);
		}
		
		clearMethodRefs();

		linkCount = 0;

		try {

			do {
		
				currentLine = reader.readLine();
				lineNumber++;
				if(currentLine == null) break;

				if(currentLine.equals(decodeText2(""))) break;

				charBuffer = currentLine.toCharArray();
				ilen = charBuffer.length;
				pos = 0;

				while (charBuffer[pos] != ' ') {
					pos++;
				}
				index1 = parseInt(charBuffer, 0, pos);

				pos1 = pos + 1;
				pos2 = pos1;

				while (charBuffer[pos2] != ' ') {
					pos2++;
				}
				index2 = parseInt(charBuffer, pos1, pos2);
				pos1 = pos2 + 1;

				if(index1 < 0 || index2 < 0 || index1 >= indexMap.length || index2 >= indexMap.length) {
					throw new ParseException(this, 1, decodeText2(""));
				}

				index1 = indexMap[index1];
				index2 = indexMap[index2];

				intID = new Integer(index1 * network.methodRefs.length + index2);
				adjLink = (Link)table.get(intID);

				if (adjLink == null) {
					adjLink = accessFlags.createLink(network.methodRefs[index1], network.methodRefs[index2]);
					table.put(intID, adjLink);
					linkCount++;
				}

				int a = 0;

				while (a < tokenCount) {

					pos2 = pos1;
					while (pos2 < ilen && charBuffer[pos2] != ' ') {
						pos2++;
					}

					value = parseLong(charBuffer, pos1, pos2);
					pos1 = pos2 + 1;

					switch(tokenTypes[a]) {

						case Integer.MIN_VALUE:
							rangeEnd = value;
							break;

						case 2097152:
							if(value < 0) throw new ParseException(this, 1);
							adjLink.addWaitTime(value);
							network.total += value;
							break;

						case 4194304:
							adjLink.addAllocCount(value);
							break;

						case 16777216:
							adjLink.addSelfCount(value);
							break;

						case 67108864:
							adjLink.addTotalCount(value);
							break;

						case 134217728:
							if(value < 0) throw new ParseException(this, 1);
							adjLink.addBlockTime(value);
							break;

						case 268435456:
							if(value < 0) throw new ParseException(this, 1);
							adjLink.addIoTime(value);
							break;

						case 1073741824:
							rangeStart = value;
							break;
					}

					a++;

					if(pos1 >= ilen) break;
				}

				if (a != tokenCount) {
					throw new ParseException(this, 2);
				}
				else if(rangeData) {
					if (rangeStart < 0l || rangeEnd < 0l) {
						throw new ParseException(this, 1);
					} 
					else {
						adjLink.addWallAndCpu(rangeStart, rangeEnd);
					} 
				}
			}
			while(true);
		}
		catch(ArrayIndexOutOfBoundsException e) {
			throw new ParseException(this, 2);
		}

		group.setCounters(accessFlags);
		clearMethodRefs();
	}

	private void readRoutes(String routesType) throws IOException, ParseException {

		Token token;

		reporter.logMessage(decodeText2(""));
		String mode = decodeText2("");

		while (true) {

			currentLine = reader.readLine();
			lineNumber++;
			if(currentLine == null) {
				throw new ParseException(this, 2);
			}
			token = parseToken(currentLine);

			if (token == null) {
				if (currentLine.equals(decodeText2(""))) break;
				throw new ParseException(this, 2);
			}

			if(token.name.equals(decodeText2(""))) {
				mode = token.value;
			}
		}

		if(!mode.equals(decodeText2(""))) {
			skipUntil(decodeText2(""));
			return;
		}

		skipUntil(decodeText2(""));
		readDefinitions(network.firstSplit);
	}
	
	private void skipSection() throws IOException, ParseException {

		if (currentLine.length() == 0 || currentLine.length() > 4096 || !Character.isLetter(currentLine.charAt(0)) || !Character.isUpperCase(currentLine.charAt(0))) {
		
			if(Diagnostics.isEnabled()) System.out.println(new StringBuffer().append(decodeText2("")).append(currentLine.length()).append(decodeText2("")).append(currentLine).toString());
			throw new ParseException(this, 2);
		}

		do {
			currentLine = reader.readLine();
			lineNumber++;
		}
		while(currentLine != null && !currentLine.equals(decodeText2("")));
	}

	private void skipUntil(String term) throws IOException, ParseException {

		do {
			currentLine = reader.readLine();
			lineNumber++;
			if(currentLine == null) {
				throw new ParseException(this, 2);
			}

		}
		while(!currentLine.startsWith(term));
	}

	private Token parseToken(String line) {
	
		int aOffset;
		String s;

		if ((aOffset = line.indexOf(' ')) < 0) {
			return null;
		}
		 
		if(!line.substring(0, aOffset).equals(decodeText2(""))) {
			return null;
		}
			
		s = line.substring(aOffset + 1);
		
		aOffset = s.indexOf(' ');
		if (aOffset < 0) {
			return null;
		}
		else {
			return new Token(this, s.substring(0, aOffset), s.substring(aOffset + 1));
		}
	}

	
	private static String decodeText2(String text) {
		String key = "&\u0006#\u005A\u007F";
		char[] src = text.toCharArray();
		int len = src.length;
		
		for(int n = 0; n < len; n++) {		
				
			switch(n % 5) {
				
				case 0:
					src[n] ^= key.charAt(0);
					break;
				case 1:
					src[n] ^= key.charAt(1);
					break;
				case 2:
					src[n] ^= key.charAt(2);
					break;
				case 3:
					src[n] ^= key.charAt(3);
					break;
				default:
					src[n] ^= key.charAt(4);
					break;

			}
			
		}
			
		return new String(src);
	}

}
